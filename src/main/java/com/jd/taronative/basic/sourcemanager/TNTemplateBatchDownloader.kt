/*
 * Starts batch template downloads on StrategyHolder.mStrategyExecutor instead of the calling
 * thread. The module overload runs TemplateBatchLoader with dialTesting false and a module set.
 * The FetchStrategy overload sets the strategy and enables dialTesting. Results reach
 * IFetchCallback.onResult as success and error lists.
 */
package com.jd.taronative.basic.sourcemanager

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.basic.sourcemanager.manager.StrategyHolder
import templatedownload.TemplateBatchLoader
import strategy.FetchStrategy

object TNTemplateBatchDownloader {

  fun downloadTemplates(
    module: String,
    loadInfos: List<TNLoadInfo>,
    timeoutInMilliseconds: Long,
    callback: IFetchCallback
  ) {
    // An empty list or a timeout such as 0 returns silently, and the callback is never invoked.
    if (loadInfos.isEmpty() || timeoutInMilliseconds <= 0) return
    val downloadTask = {
      val templateLoader =
        TemplateBatchLoader(
          loadInfos,
          timeoutInMilliseconds,
          callback
        )
      templateLoader.apply {
        // The loader is configured before start(), so its run sees these values.
        dialTesting = false
        this.module = module
      }.start()
    }
    StrategyHolder.mStrategyExecutor.execute { downloadTask.invoke() }
  }

  fun downloadTemplates(
    batchRequestInfo: FetchStrategy,
    callback: IFetchCallback
  ) {
    val loadInfoList = batchRequestInfo.templates
    val timeoutInMilliseconds = batchRequestInfo.timeout
    // This uses the same silent guard as the module overload, applied to the strategy's templates
    // and timeout.
    if (loadInfoList.isEmpty() || timeoutInMilliseconds <= 0) return
    StrategyHolder.mStrategyExecutor.execute {
      val templateLoader =
        TemplateBatchLoader(
          batchRequestInfo.templates,
          batchRequestInfo.timeout,
          callback
        )
      templateLoader.apply {
        strategy = batchRequestInfo
        dialTesting = true
      }.start()
    }
  }

  interface IFetchCallback {
    /**
     * 批量模板下载后回调
     * @param successInfos 成功模板列表
     * @param errorInfos   失败模板列表
     */
    fun onResult(successInfos: List<TNLoadInfo>, errorInfos: List<TNLoadInfo>)
  }
}
