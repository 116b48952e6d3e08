/*
 * Handles the result of a cache task for a layer's DSL file and hands the DSL text, or null, to a
 * DslReadyHandler. When the result's fatal flag is false, it logs the task's error and yields
 * null. Otherwise it treats detail as a file path and reads that file into a string. Each call
 * ends in exactly one callback.invoke. A null argument covers both a failed task and a missing or
 * unreadable file.
 */
package app.xview.layer;

import android.app.Activity;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.weltetia.common.XView2.entity.XViewConfigEntity;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.XView2.utils.FileUtil;
import com.weltetia.jdsdk.xdownloader.JCache;

import java.io.File;

import app.xview.layer.compat.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import pagetype.TaskError;

public final class DslFetchCallback implements JCache.ICallback {
   public final Activity activity;
   public final DslReadyHandler callback;
   public final String tag;

   /**
    * Only the activity, handler and tag are kept; the layer and target entities passed in are not
    * stored.
    */
   public DslFetchCallback(Activity activity, XViewConfigEntity.LayersEntity layersEntity,
           XViewConfigEntity.TargetsEntity targetsEntity, DslReadyHandler callback, String tag) {
      this.activity = activity;
      this.callback = callback;
      this.tag = tag;
   }

   @Override
   public final void onResult(TaskError result) {
      Activity activity = this.activity;
      String dsl;
      if (!result.fatal) {
         try {
            Throwable error = result.error;
            String message;
            if (error != null) {
               message = error.getMessage();
            } else {
               message = null;
            }

            // A missing error or a null message falls back to "unknown", so the log line always
            // has text.
            if (message == null) {
               message = "unknown";
            }

            BabelXViewLog.e("XView", "获取弹窗 dsl 文件接口" + result.title + " onError —— " + message);
            Result.constructor_impl(Unit.INSTANCE);
         } catch (Throwable e) {
            Result.constructor_impl(ResultKt.createFailure(e));
         }

         dsl = null;
      } else {
         String filePath = result.detail;
         // A null or empty path, or one naming no existing file, gives null without attempting a
         // read.
         if (filePath != null && filePath.length() != 0 && FileUtil.checkFileExists(filePath)) {
            Object readResult;
            try {
               readResult = Result.constructor_impl(FileUtil.getStringFromFile(activity, new File(filePath)));
            } catch (Throwable e) {
               readResult = Result.constructor_impl(ResultKt.createFailure(e));
            }

            // A read failure is logged with its message; the failure Result then maps to null on
            // the next step.
            Throwable readError = Result.exceptionOrNull_impl(readResult);
            if (readError != null) {
               PathJoiner.concatAndLog("获取弹窗 dsl -解析异常 : ", readError.getMessage(), "XView");
            }

            dsl = (String) (Result.isFailure_impl(readResult) ? null : readResult);
         } else {
            dsl = null;
         }
      }

      DslReadyHandler callback = this.callback;
      String tag = this.tag;
      if (dsl != null) {
         try {
            BabelXViewLog.d("XView", "获取 dsl 成功 ".concat(tag));
            Result.constructor_impl(Unit.INSTANCE);
         } catch (Throwable e) {
            Result.constructor_impl(ResultKt.createFailure(e));
         }

         // The handler treats null or empty text as a download failure, so an empty file ends up
         // on the same error path.
         callback.invoke(dsl);
      } else {
         try {
            BabelXViewLog.e("XView", "获取 dsl 失败 ".concat(tag));
            Result.constructor_impl(Unit.INSTANCE);
         } catch (Throwable e) {
            Result.constructor_impl(ResultKt.createFailure(e));
         }

         callback.invoke(null);
      }
   }
}
