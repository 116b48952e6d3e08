/*
 * Clickable span that records the click and opens a fixed register-info help page through the
 * JDPrivacyManager singleton. It draws its text bold in the same argb(255, 240, 43, 43) red as the
 * red policy spans.
 */
package app.privacy.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.tracker.EventCollector;

public final class RegisterInfoLinkSpan extends ClickableSpan {
    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        JDPrivacyManager.getInstance().openUrl("https://in.m.shop.example/help/app/register_info.html");
    }

    /**
     * Without super the default underline and link color are dropped.
     */
    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.argb(255, 240, 43, 43));
        textPaint.setFakeBoldText(true);
    }
}
