// Stand-in for the platform SDK's login API (com.weltetia.sdk.platform.lib.openapi.login): what the SDK asks the app
// for when one of its pages needs a signed-in user.
package com.weltetia.sdk.platform.lib.openapi.login;

import android.content.Context;
import android.os.Bundle;

public interface ILoginApi {
    void startLoginActivity(Context context, Bundle bundle, ILoginCallBack callBack, String source);
}
