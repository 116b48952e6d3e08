package feedholder;

import androidx.annotation.NonNull;

import com.jd.silk.api.TNDataWrapper;
import com.weltetia.common.corepage.core.JSONFilterUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feed.FeedCardInfo;

/**
 * Applies the data changes a card's template makes to the card the row shows (see
 * JSONFilterUtils.updateData), and refreshes the card's data wrapper with the result.
 */
public final class CardDataOperator implements com.jd.taronative.api.interfaces.ITNDataOperator {
    public final FeedCardViewHolder holder;

    public CardDataOperator(FeedCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void dataChange(@NonNull JSONArray instructions) {
        FeedCardInfo info = holder.feedCardInfo;
        if (info == null || info.cardJson == null) {
            return;
        }
        Object result = JSONFilterUtils.updateData(info.cardJson, instructions);
        if (result instanceof JSONObject) {
            info.cardJson = (JSONObject) result;
        }
        TNDataWrapper wrapper = info.tnData;
        if (wrapper != null) {
            wrapper.updateData(info.cardJson.toString());
        }
    }
}
