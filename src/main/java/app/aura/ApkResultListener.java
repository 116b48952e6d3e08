/*
 * Forwards each component update result from the apk center listener callback to
 * ApkResultHandler.handleResult, unchanged.
 */
package app.aura;

import com.weltetia.common.apkcenter.ApkCenter;
import com.weltetia.common.apkcenter.ApkResult;

/**
 * 组件更新结果的监听
 */
public final class ApkResultListener implements ApkCenter.ApkListener {

	@Override
	public void onResult(ApkResult result) {
		ApkResultHandler.handleResult(result);
	}
}
