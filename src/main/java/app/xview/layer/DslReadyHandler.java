/*
 * Turns fetched DSL text into a rendered view for the owning DslLayerHandler, or reports why it
 * cannot. Null or empty text emits a download-fail error. Text that does not parse as JSON emits a
 * parse error. Both of these also call page.onError(1009). When parsing succeeds, it resolves an
 * initial state map and calls createXView with a click delegate and an XViewCreateCallback bound
 * to the same page.
 */
package app.xview.layer;

import android.content.Context;
import android.view.View;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.xview.JDXViewModule;
import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.v3.common.XViewErrorCode;
import com.weltetia.common.XView2.v3.dispatcher.CallbackDispatcher;
import com.weltetia.common.XView2.v3.model.LayerConfig;

import java.util.LinkedHashMap;

import app.xview.layer.compat.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DslReadyHandler implements Function1 {
   public final DslLayerHandler page;

   public DslReadyHandler(DslLayerHandler page) {
      this.page = page;
   }

   @Override
   public final Object invoke(Object value) {
      String dsl = (String) value;
      DslLayerHandler page = this.page;
      IXViewCallBack callback = page.callback;
      LayerConfig layerConfig = page.layerConfig;
      if (dsl != null && dsl.length() != 0) {
         View container = page.layerView;
         // If the layer view is gone, the DSL is dropped with only a log line: no dispatcher error
         // is emitted and onError is not called.
         if (container == null) {
            PathJoiner.concatAndLog("onDslReady -> dsl ready but container gone, layerId=", layerConfig.getLayerId(), "XView");
         } else {
            Object parseResult;
            try {
               parseResult = Result.constructor_impl(JDJSON.parseObject(dsl));
            } catch (Throwable e) {
               parseResult = Result.constructor_impl(ResultKt.createFailure(e));
            }

            // A parse exception is caught into a failure Result, which maps to null here and leads
            // to the parse-error branch.
            JDJSONObject dslJson = (JDJSONObject) (Result.isFailure_impl(parseResult) ? null : parseResult);

            if (dslJson != null) {
               JDXViewModule module = JDXViewModule.INSTANCE;
               // The parsed object is serialized again, so createXView receives the text of the
               // parsed JSON rather than dsl itself.
               String dslString = dslJson.toJSONString();
               Context context = container.getContext();
               // raw may be null, in which case state stays null and the layer's own state is
               // tried instead.
               JSONObject raw = page.dataProvider.getRaw();
               JSONObject state;
               if (raw != null) {
                  state = raw.optJSONObject("state");
               } else {
                  state = null;
               }

               // Prefer the provider's state, then the layer's own state string, else an empty map
               LinkedHashMap stateMap;
               resolveState: {
                  if (state != null && state.length() > 0) {
                     stateMap = DslLayerHandler.toMap(state);
                  } else {
                     String layerState = layerConfig.getLayer().state;
                     if (layerState != null && layerState.length() != 0) {
                        Object stateResult;
                        try {
                           stateResult = Result.constructor_impl(new JSONObject(layerState));
                        } catch (Throwable e) {
                           stateResult = Result.constructor_impl(ResultKt.createFailure(e));
                        }

                        // A layer state that is not valid JSON is ignored rather than failing the
                        // render. For example, "{a" throws, the failure Result gives null, and the
                        // empty map below is used.
                        JSONObject stateJson = (JSONObject) (!Result.isFailure_impl(stateResult) ? stateResult : null);
                        if (stateJson != null) {
                           stateMap = DslLayerHandler.toMap(stateJson);
                           // The labelled break skips the empty-map assignment once a parsed layer
                           // state has been found.
                           break resolveState;
                        }
                     }

                     stateMap = new LinkedHashMap();
                  }
               }

               module.createXView(dslString, context, stateMap, page.new ClickDelegate(), new XViewCreateCallback(page));
            } else {
               PathJoiner.concatAndLog("onDslReady -> parse dsl json failed, layerId=", layerConfig.getLayerId(), "XView");
               // The dispatcher receives a specific parse-error code, while the page gets the same
               // 1009 as on the download-fail path.
               CallbackDispatcher.Companion.emitPostRegisterError(layerConfig, XViewErrorCode.XVIEW_LOAD_DSL_PARSE_ERROR, callback);
               page.onError(1009);
            }
         }
      } else {
         CallbackDispatcher.Companion.emitPostRegisterError(layerConfig, XViewErrorCode.XVIEW_LOAD_DSL_DOWNLOAD_FAIL, callback);
         page.onError(1009);
      }

      return Unit.INSTANCE;
   }
}
