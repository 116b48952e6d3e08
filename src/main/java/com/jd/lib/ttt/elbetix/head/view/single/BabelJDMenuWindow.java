package com.jd.lib.ttt.elbetix.head.view.single;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.lib.ttt.elbetix.R;
import com.weltetia.common.utils.JDImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The head's "more" popup: a list of sub menus (icon, title, red point or message count). The
 * more button fills subMenus and the adapter's data, sets the click listener and shows it.
 */
public class BabelJDMenuWindow extends PopupWindow {
    /** Icon urls with this scheme name an icon-font glyph rather than an image. */
    public static final String SCHEME_ICONFONT = "iconfont://";

    /** One entry of the menu. */
    public interface ISubMenu {
        Uri getIconUri();

        String getImgUrl();

        String getItemTitle();

        boolean isRedPointVisible();

        int getMessageCount();

        /** Counts above this show as the limit followed by "+". */
        int getMessageLimit();

        /** False keeps the entry out of the shown list. */
        boolean show();

        boolean isSameWith(ISubMenu subMenu);
    }

    public interface OnSubMenuClickListener {
        void onItemClick(AdapterView<?> parent, View view, ISubMenu subMenu, int position);
    }

    /** Holds the one window of a more button. */
    public static class MenuBuilder {
        public BabelJDMenuWindow menuWindow;
    }

    /** The rows of the menu list, one per entry of data. */
    public static class SubMenuAdapter extends BaseAdapter {
        public List<Object> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.babel_jd_menuwindow_list_item, parent, false);
            Object item = data.get(position);
            if (item instanceof ISubMenu) {
                bind(view, (ISubMenu) item);
            }
            return view;
        }

        private static void bind(View view, ISubMenu menu) {
            TextView title = view.findViewById(R.id.tv);
            if (title != null) {
                title.setText(menu.getItemTitle());
            }
            ImageView icon = view.findViewById(R.id.imageView);
            if (icon != null) {
                String imgUrl = menu.getImgUrl();
                if (menu.getIconUri() != null) {
                    icon.setImageURI(menu.getIconUri());
                } else if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith(SCHEME_ICONFONT)) {
                    JDImageUtils.displayImage(imgUrl, icon);
                } else {
                    icon.setImageDrawable(null);
                }
            }
            int count = menu.getMessageCount();
            TextView countView = view.findViewById(R.id.count);
            if (countView != null) {
                countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                int limit = menu.getMessageLimit();
                countView.setText(limit > 0 && count > limit ? limit + "+" : String.valueOf(count));
            }
            View red = view.findViewById(R.id.red);
            if (red != null) {
                red.setVisibility(count <= 0 && menu.isRedPointVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public List<ISubMenu> subMenus;
    public View menuView;
    public ListView listView;
    public SubMenuAdapter mAdapter;
    public OnSubMenuClickListener onSubMenuClickListener;

    public BabelJDMenuWindow(Context context) {
        super(context);
    }

    /** The icon font of the menu glyphs; the font is not in this build, so none. */
    public static Typeface getIconFont() {
        return null;
    }
}
