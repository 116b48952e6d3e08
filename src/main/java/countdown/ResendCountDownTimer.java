/*
 * Disables resend on a VerifyCodeView for three seconds, shows the seconds left on each tick, and
 * then re-enables resend and restores both texts.
 */
package countdown;

import android.os.CountDownTimer;

import com.weltetia.app.mall.bundle.jdrhsdk.n.VerifyCodeView;

import java.util.Locale;

public final class ResendCountDownTimer extends CountDownTimer {

    public final VerifyCodeView host;

    public ResendCountDownTimer(VerifyCodeView host) {
        super(3000, 1000);
        this.host = host;
    }

    @Override
    public final void onFinish() {
        host.setResendEnabled(true);
        host.setResendText(VerifyCodeView.getResendText());
        host.tipTextView.setText(VerifyCodeView.getTipText());
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        host.resendButton.setEnabled(false);
        // Whole seconds left are rounded up, so 2999 ms gives 2 + 1 = 3.
        host.setResendText(String.format(Locale.ENGLISH, VerifyCodeView.getCountdownText().concat("（%d）"), (millisUntilFinished / 1000) + 1));
    }
}
