/*
 * Receives the result of the configuration request started by XViewConfigRequestTask. On success
 * it sets XView2Manager.mIsHasXViewData and stamps the manager's requestLastTime with
 * elapsedRealtime; on failure it appends the error text to a log line.
 */
package com.weltetia.common.XView2;

import android.os.SystemClock;

import com.weltetia.common.XView2.datapare.DataPareCallback;
import com.weltetia.common.XView2.utils.BabelXViewLog;

import rx.functions.Func5;
import rx.functions.FuncN;

public final class XViewConfigCallback implements DataPareCallback, FuncN {

    public final Object target;

    public XViewConfigCallback(Object target) {
        this.target = target;
    }

    @Override
    public void success(Object info) {
        XView2Manager.mIsHasXViewData = true;
        // target must be an XViewConfigRequestTask here, or this cast throws ClassCastException.
        XViewConfigRequestTask task = (XViewConfigRequestTask) target;
        task.manager.requestLastTime = SystemClock.elapsedRealtime();
        BabelXViewLog.d("XView", "getXViewConfigData " + "成功调用接口-success");
    }

    @Override
    public void fail(String err) {
        BabelXViewLog.e("XView", ("getXViewConfigData " + "调用接口失败-fail").concat(err));
    }

    @Override
    public Object call(Object... objects) {
        // Accepts exactly five arguments in the order data, red, order, familyAssetsConfig,
        // babelXViewSwitch; any other count throws.
        if (objects.length != 5) {
            throw new RuntimeException("Func5 expecting 5 arguments.");
        }
        Object data = objects[0];
        Object red = objects[1];
        Object order = objects[2];
        Object familyAssetsConfig = objects[3];
        Object babelXViewSwitch = objects[4];

        ((Func5)this.target).getClass();
        return null;
    }

}
