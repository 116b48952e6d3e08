package productdetail.coupon;

import android.app.Dialog;
import android.content.Context;

import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;

import java.util.List;

/** The trade-in notice of the coupon layer: a title, a list of old-item lines and one button. */
public class TradeInDialog extends Dialog {

    /** Told when the dialog's button is pressed. */
    public interface Callback {
        void onButtonClick(TradeInDialog dialog);
    }

    /** What the dialog shows, and who hears its button. */
    public static class TradeInDialogParams {
        public String title;
        public List<PdDiscountLayerEntity.TradeInPop.ContentListEntity> contentList;
        public String buttonText;
        public Callback callback;
    }

    public TradeInDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
