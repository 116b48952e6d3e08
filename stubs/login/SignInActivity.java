// Stand-in for the account sign-in service's sign-in screen (the sign-in SDK's screens and its server
// are not rebuilt): the manifest registers it for jingdong://login, the host DeepLinkLoginHelper opens.
// One account field and a Sign in button: a non-empty account is signed in through the sign-in SDK
// stand-in (WJLoginHelper, no password and no server check), the app takes the user (LoginUserBase,
// the login broadcast and event) and the caller hears success; back, or any other close, answers
// cancel. An empty account is refused on the screen.
package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.login.LoginEvent;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.PersonalInfoManager;
import com.weltetia.common.utils.UserUtil;

import de.greenrobot.event.EventBus;

public class SignInActivity extends Activity {
    public EditText account;
    public Button signIn;
    private boolean signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        account = new EditText(this);
        account.setHint("Account");
        account.setSingleLine(true);
        signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        layout.addView(account);
        layout.addView(signIn);
        setContentView(layout);
    }

    private void signIn() {
        String name = account.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            account.setError("Enter an account");
            return;
        }
        UserUtil.getWJLoginHelper().signIn(name);
        LoginUserBase.saveInfoAfterLogin();
        sendBroadcast(new Intent(PersonalInfoManager.ACTION_LOGIN).setPackage(getPackageName()));
        EventBus.getDefault().post(new LoginEvent("type_login"));
        signedIn = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /** The caller is answered once: answer() forgets its callback. */
    @Override
    public void finish() {
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED);
        super.finish();
        DeepLinkLoginHelper.answer(getIntent(), signedIn);
    }
}
