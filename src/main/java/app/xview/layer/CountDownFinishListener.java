/*
 * Handles the end of a layer's countdown. Ticks are ignored. On finish it runs the layer context's
 * time-over action and then opens the extra info's countdown link, if one is set.
 */
package app.xview.layer;

import android.text.TextUtils;

import com.weltetia.common.XView2.entity.ExtraInfoEntity;
import com.weltetia.common.XView2.utils.XViewTools;
import com.weltetia.common.XView2.view.countdown.timer.CountDownTicker;

public final class CountDownFinishListener implements CountDownTicker {
   public final LayerContext layerContext;

   public CountDownFinishListener(LayerContext layerContext) {
      this.layerContext = layerContext;
   }

   @Override
   public final void onTick(long millisUntilFinished) {
   }

   @Override
   public final void onFinish() {
      LayerContext layer = this.layerContext;
      // The time-over action always runs first, whether or not a link follows.
      layer.getOnTimeOver().invoke();
      ExtraInfoEntity extraInfo = layer.getLayersEntity().extraInfo;
      String countDownLink = null;
      // A layer with no extra info keeps countDownLink null, so only the time-over action runs.
      if (extraInfo != null) {
         countDownLink = extraInfo.countDownLink;
      }

      // Jump to the configured link once the countdown ends
      if (!TextUtils.isEmpty(countDownLink)) {
         XViewTools.INSTANCE.clickJump(layer.getContext(), countDownLink);
      }

   }
}
