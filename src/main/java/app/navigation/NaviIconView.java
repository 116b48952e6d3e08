package app.navigation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltetia.sdk.utils.DPIUtil;

/** The icon of one bottom-bar tab, sized from the display width so it stretches with wide screens. */
public class NaviIconView extends ImageView {
    /** Side of the square icon on the 720 px wide design. */
    private static final int ICON_DESIGN_SIZE = 72;

    public NaviIconView(Context context) {
        super(context);
    }

    /** Sets the icon's width and height to the design size scaled to the current display width. */
    public void adjustViewSizeForStretch() {
        int size = DPIUtil.getWidthByDesignValue720(getContext(), ICON_DESIGN_SIZE);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, size);
        } else {
            params.width = size;
            params.height = size;
        }
        setLayoutParams(params);
    }
}
