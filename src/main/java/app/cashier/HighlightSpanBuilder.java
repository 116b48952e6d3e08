/*
 * Builds a spannable copy of a tip text in which the first occurrence of each highlight info's
 * keyword gets a foreground color, plus a clickable span when a listener is given. It returns null
 * for an empty tip or list, or when anything throws.
 */
package app.cashier;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo;
import com.weltetia.app.mall.bundle.seltanix.listener.HighlightClickListener;
import com.weltetia.tracker.EventCollector;

import java.util.List;

public final class HighlightSpanBuilder {

    public static SpannableStringBuilder buildHighlightText(String tip, List<SeltaNixHighLightInfo> infos, final HighlightClickListener listener) {
        try {
            if (TextUtils.isEmpty(tip) || infos == null || infos.size() == 0) {
                return null;
            }
            SpannableStringBuilder spannableString;
            spannableString = new SpannableStringBuilder();
            spannableString.append(tip);
            for (int i = 0; i < infos.size(); i++) {
                final SeltaNixHighLightInfo info = infos.get(i);
                // A null info leaves the keyword empty, and the emptiness check below skips it; a
                // null docKeyWord makes indexOf throw, and the catch then returns null for the
                // whole text.
                String keyWords = "";
                if (info != null) {
                    keyWords = info.docKeyWord;
                }
                int indexOf = tip.indexOf(keyWords);
                if (indexOf != -1 && indexOf <= tip.length() - 1) {
                    // Exclusive end of the match: in "Pay now" the keyword "now" starts at 4 and
                    // ends at 7.
                    int length = keyWords.length() + indexOf;
                    if (!TextUtils.isEmpty(keyWords) && tip.contains(keyWords)) {
                        if (listener != null) {
                            // Unlike HighlightClickSpan, this span has no one-second guard, so
                            // every click reaches the listener.
                            ClickableSpan set = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    EventCollector.onViewPreClickedStatic(view);
                                    listener.onTextListener(info);
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint paint) {
                                    paint.setColor(paint.linkColor);
                                    paint.setUnderlineText(false);
                                }
                            };
                            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either
                            // edge of the keyword stays outside the span.
                            spannableString.setSpan(set, indexOf, length, 33);
                        }
                        String color = "#2692FF";
                        if (info != null) {
                            color = info.docColor;
                        }
                        if (TextUtils.isEmpty(color)) {
                            color = "#2692FF";
                        }
                        int newColor = CashierUtils.parseColorSafe(color);
                        // When the color cannot be parsed, the keyword keeps only its click span,
                        // if it has one.
                        if (newColor != -1) {
                            ForegroundColorSpan fs = new ForegroundColorSpan(newColor);
                            spannableString.setSpan(fs, indexOf, length, 33);
                        }
                    }
                }
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
