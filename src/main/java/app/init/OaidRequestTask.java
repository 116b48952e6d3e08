/*
 * Starts an OAID info request through BaseInfo with an OaidInfoCallback, logging any Throwable
 * under the OAID tag. The annotation marks the task as asynchronous, callable more than once, and
 * rerun after simple agreement.
 */
package app.init;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Collections;
import java.util.List;

/**
 * 获取OAID相关ID
 */
@JDInitTaskAnno(name = "requestOAID",
        isSupportRepeatableCall = true,
        isSyncInit = false,
        reInitAfterSimpleAgree = true)
public final class OaidRequestTask implements JDInitTask {
    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context context) {
        try {
            BaseInfo.startRequestOaidInfo(new OaidInfoCallback());
        } catch (Throwable e) {
            BaseInfoHelper.logger.e("OAID", "", e);
        }
    }
}
