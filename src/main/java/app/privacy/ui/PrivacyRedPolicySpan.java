/*
 * Clickable span that, by its code, opens the user agreement URL and draws its text bold in
 * argb(255, 240, 43, 43).
 */
package app.privacy.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.tracker.EventCollector;

public final class PrivacyRedPolicySpan extends ClickableSpan {
    /**
     * The click goes to EventCollector first, then the URL opens through the JDPrivacyManager
     * singleton.
     */
    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        JDPrivacyManager.getInstance().openUrl(JDPrivacyUtil.getUserAgreementUrl());
    }

    /**
     * No super call, so the default underline and link color never apply.
     */
    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.argb(255, 240, 43, 43));
        textPaint.setFakeBoldText(true);
    }
}
