/*
 * Clickable span that opens the privacy policy URL and draws its text bold in argb(255, 240, 43,
 * 2), slightly different from the other red spans' blue of 43.
 */
package app.privacy.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.tracker.EventCollector;

public final class PrivacyRedAgreementSpan extends ClickableSpan {
    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        JDPrivacyManager.getInstance().openUrl(JDPrivacyUtil.getPrivacyPolicyUrl());
    }

    /**
     * Replaces the default link styling entirely: without super there is no underline, just this
     * color and synthetic bold.
     */
    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.argb(255, 240, 43, 2));
        textPaint.setFakeBoldText(true);
    }
}
