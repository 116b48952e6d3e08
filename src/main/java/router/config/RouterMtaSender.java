/*
 * Forwards router events to JDMtaUtils.sendCommonData, passing eid, pageId and param through and
 * empty strings for the other four arguments.
 */
package router.config;

import android.content.Context;

import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.jdsdk.mta.JDMtaUtils;

public final class RouterMtaSender implements JDRouterConfig.RouterMta
{
    @Override
    public void onMtaEvent(Context context, String eid, String pageId, String param) {
        JDMtaUtils.sendCommonData(context, eid, pageId, "", param, "", "", "");
    }
}
