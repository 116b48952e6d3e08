/*
 * Clickable span that opens the user agreement URL through the JDPrivacyManager singleton and
 * draws its text bold in #7E17E6.
 */
package app.privacy.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.tracker.EventCollector;

public final class PrivacyPurpleLinkSpan extends ClickableSpan {
    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        JDPrivacyManager.getInstance().openUrl(JDPrivacyUtil.getUserAgreementUrl());
    }

    /**
     * Skipping super drops the default link color and underline; setFakeBoldText thickens the
     * regular face rather than picking a bold font.
     */
    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.parseColor("#7E17E6"));
        textPaint.setFakeBoldText(true);
    }
}
