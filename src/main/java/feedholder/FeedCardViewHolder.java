package feedholder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.weltetia.common.feedContainer.CardBridgeProcessor;
import com.weltetia.common.feedContainer.IBizBridgeProcessor;
import com.weltetia.common.feedContainer.JDFeedViewGroup;

/**
 * A card row of the feed list: the row's view group and the parent the card's view goes in, the
 * page container that makes the card container, the card container once made, the business
 * processor, and the bridge context pointed at the card shown.
 */
public class FeedCardViewHolder extends FeedViewHolder {
    public JDFeedViewGroup feedViewGroup;
    public ViewGroup cardParent;
    public ITNPageContainer pageContainer;
    public IBizBridgeProcessor bizProcessor;
    public ITNCardContainer cardContainer;
    public CardBridgeProcessor.BridgeContext bridgeContext;

    public FeedCardViewHolder(@NonNull JDFeedViewGroup itemView) {
        super(itemView);
    }
}
