// Stand-in for the QQ open SDK's action-handler interface (com.tencent.tauth.action, obfuscated name;
// the SDK is not in this build): a handler is given the result intent of one action.
package com.tencent.tauth.action;

import android.content.Intent;
import android.os.Bundle;

public interface a_2 {
    void handleAction(Intent intent, Bundle param);
}
