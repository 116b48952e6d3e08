/*
 * Runs one list-view bridge method against a RecyclerView. The method string picks a
 * CoreCommonUtils helper, which measures or scrolls the list; the query helpers answer through the
 * bridge callback. Any exception from a helper is caught, logged with the method name and, when
 * there is a list, reported as a bridge error under the list's context.
 */
package listbridge;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.weltetia.common.corepage.core.CoreCommonUtils;
import com.weltetia.common.corepage.core.IListOperate;
import com.weltetia.common.corepage.core.TncLog;

import org.json.JSONObject;

/**
 * One list-view bridge call, run on the UI thread (see CoreCommonUtils.list_view_operate): the
 * visible range, the visible cells, the list's or a cell's bounds, or a scroll to a position.
 * Unknown methods do nothing.
 */
public final class CouponCenterDismissListener implements Runnable {
    /**
     * A null method makes the String switch throw NullPointerException, which the catch below logs
     * and reports like any helper failure.
     */
    public final String method;
    public final RecyclerView recyclerView;
    public final JSONObject jsonObject;
    public final IBridgeCallback bridgeCallback;
    /**
     * Only the visible-cells call reads this; the other methods ignore it.
     */
    public final IListOperate listOperate;

    public CouponCenterDismissListener(String method, RecyclerView recyclerView, JSONObject jsonObject,
                                       IBridgeCallback bridgeCallback, IListOperate listOperate) {
        this.method = method;
        this.recyclerView = recyclerView;
        this.jsonObject = jsonObject;
        this.bridgeCallback = bridgeCallback;
        this.listOperate = listOperate;
    }

    @Override
    public void run() {
        try {
            switch (method) {
                case CoreCommonUtils.LIST_GET_VISIBLE_CELL_RANGE:
                    CoreCommonUtils.list_visible_rect(recyclerView, bridgeCallback);
                    break;
                case CoreCommonUtils.LIST_VISIBLE_CELLS:
                    CoreCommonUtils.list_visible_cells(recyclerView, listOperate, jsonObject, bridgeCallback);
                    break;
                case CoreCommonUtils.LIST_GET_LIST_RECT:
                    CoreCommonUtils.get_list_rect(recyclerView, bridgeCallback);
                    break;
                case CoreCommonUtils.LIST_GET_CELL_RECT:
                    CoreCommonUtils.get_cell_rect(recyclerView, jsonObject, bridgeCallback);
                    break;
                case CoreCommonUtils.LIST_SCROLL_TO_POS:
                    // This call is given no callback, so the bridge gets no answer for a scroll.
                    CoreCommonUtils.listScrollToPos(recyclerView, jsonObject);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            TncLog.logE("", "list_view_operate error  method:" + method + "  error:" + e.getMessage());
            // Without a list there is no context to report under, so the error is only logged.
            if (recyclerView != null) {
                CoreCommonUtils.reportBridgeError(recyclerView.getContext(), method, e.getMessage());
            }
        }
    }
}
