/*
 * A multi-level picker: a horizontally scrolling row of tags, one per level, sits above a list of
 * options for the current level. requestData sets loading, which makes onInterceptTouchEvent
 * swallow touches, and asks the MultiDataSource built by setProvider for the options at
 * selectedIndex, passing a RequestCallback2 bound to this view. Results come back through that
 * callback. They change the shared state: selectedIndex, selectedTagView, and the per-level
 * selectedNames and selectedLists, which setOrAppend keeps in step. setProvider must run before
 * requestData, or each request reports failure right away.
 */
package com.jd.lib.un.basewidget.widget.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache2.RangeRemovingList;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.basewidget.widget.multi.data.IMultiDataProvider;
import com.jd.lib.un.basewidget.widget.multi.data.MultiDataSource;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiContentAdapter;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiIndicator;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiTagLayout;
import com.jd.lib.un.utils.config.UnDeviceInfo;
import com.weltetia.jdsdk.JdSdk;

import ui.multiselect.MultiItemClickListener;
import ui.multiselect.MultiTagClickListener;

import java.util.List;

/**
 * 多层级选择的view
 * 传入provider以后，生效
 */
public class MultiSelectView extends FrameLayout {

    /**
     * 默认的position
     */
    public static final int DEFAULT_POSITION = 0;

    /* ==================================UI============================================ */

    public final MultiTagLayout tagLayout;

    public final MultiIndicator indicator;

    public final RecyclerView recyclerView;

    public final MultiContentAdapter contentAdapter;

    public final View divideLineView;

    public final HorizontalScrollView scrollView;

    /* =====================================数据======================================= */

    /**
     * 当前是否正处于loading中
     */
    public boolean loading;

    /**
     * 是否使用缓存
     */
    public boolean useCache = true;

    public MultiDataSource dataSource;

    public IMultiStateListener stateListener;

    /**
     * textSize
     */
    public int tagTextSize = (int) (0.5f + 13 * UnDeviceInfo.getScaledDensity());

    /**
     * textSize
     */
    public int itemTextSize = (int) (0.5f + 13 * UnDeviceInfo.getScaledDensity());

    /**
     * selectedColor
     **/
    public int selectedColor = 0xffff0000;

    /**
     * normalColor
     */
    public int normalColor = 0xff000000;

    /**
     * 分割线颜色
     */
    public int divideLineColor = 0xff888888;

    /**
     * 分割线高度
     */
    public int divideLineHeight = 1;

    /**
     * 指示线的高度
     */
    public int indicatorHeight = 3;

    /**
     * Both lists are indexed by level: slot i holds the name chosen and the option list shown at
     * level i.
     */
    public final RangeRemovingList<String> selectedNames = new RangeRemovingList<>();
    public final RangeRemovingList<List<String>> selectedLists = new RangeRemovingList<>();

    /**
     * 主线程handler
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前选中的position
     */
    public int selectedIndex = 0;

    /**
     * 当前选中的tag
     */
    public View selectedTagView;

    /**
     * Code-only constructor; it uses no attributes, so all styling keeps the field defaults.
     */
    public MultiSelectView(@NonNull Context context) {
        this(context, null);
    }

    public MultiSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //空的 未选择时
        String unSelected = JdSdk.getInstance().getApplicationContext().getString(R.string.JDBUI_address_please_select);
        if (attrs != null) {
            // Each attribute that is absent falls back to the field's current value, so the
            // defaults declared above stay in force.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiSelectView);
            tagTextSize = ta.getDimensionPixelSize(R.styleable.MultiSelectView_select_tag_text_size, tagTextSize);
            itemTextSize = ta.getDimensionPixelSize(R.styleable.MultiSelectView_select_item_text_size, itemTextSize);
            selectedColor = ta.getColor(R.styleable.MultiSelectView_select_selected_color, selectedColor);
            normalColor = ta.getColor(R.styleable.MultiSelectView_select_normal_color, normalColor);
            unSelected = ta.getString(R.styleable.MultiSelectView_select_un_selected_text);
            divideLineColor = ta.getColor(R.styleable.MultiSelectView_select_divide_line_color, divideLineColor);
            divideLineHeight = ta.getDimensionPixelSize(R.styleable.MultiSelectView_select_divide_line_height, divideLineHeight);
            indicatorHeight = ta.getDimensionPixelSize(R.styleable.MultiSelectView_select_indicator_height, indicatorHeight);
            if (unSelected == null) {
                unSelected = JdSdk.getInstance().getApplicationContext().getString(R.string.JDBUI_address_please_select);
            }
            ta.recycle();
        }
        // Inflation attaches the layout to this view, so the findViewById calls below can resolve
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.multi_select_layout, this, true);
        // tag布局
        this.tagLayout = findViewById(R.id.multi_tag_layout);
        // 指示器布局
        indicator = findViewById(R.id.multi_indicator_layout);
        indicator.setNeedChangeWidth(true);
        // 内容布局
        this.recyclerView = findViewById(R.id.multi_recycle_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setHasFixedSize(true);
        this.contentAdapter = new MultiContentAdapter();
        // The adapter starts with fixed defaults, and the styled values replace them a few lines
        // below.
        this.contentAdapter.selectedName = null;
        this.contentAdapter.list = null;
        this.contentAdapter.normalColor = 0xff000000;
        this.contentAdapter.selectedColor = 0xffff0000;
        this.contentAdapter.textSize = (int) (0.5f + 13 * UnDeviceInfo.getScaledDensity());
        this.recyclerView.setAdapter(this.contentAdapter);
        // 分割线
        this.divideLineView = findViewById(R.id.multi_divide_line_view);
        // tag横向滚动
        this.scrollView = findViewById(R.id.multi_hor_scroll_view);

        // 设置
        this.contentAdapter.itemClickListener = new MultiItemClickListener(this);
        tagLayout.setTagClickListener(new MultiTagClickListener(this));
        tagLayout.setTextSize(tagTextSize);
        this.contentAdapter.textSize = itemTextSize;
        tagLayout.setSelectedTextColor(selectedColor);
        tagLayout.setNormalTextColor(normalColor);
        indicator.setColor(selectedColor);
        this.contentAdapter.normalColor = normalColor;
        this.contentAdapter.selectedColor = selectedColor;
        // 分割线颜色
        divideLineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, divideLineHeight));
        divideLineView.setBackgroundColor(divideLineColor);
        indicator.setHeight(indicatorHeight);
    }

    /**
     * loading中拦截触摸事件
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a request is in flight, returning true keeps touches away from the tags and items,
        // so no second request can start.
        return loading;
    }

    /**
     * 设置数据源
     *
     * @param provider 数据源
     */
    public void setProvider(IMultiDataProvider provider) {
        // A null provider is ignored, and any data source already set stays in use.
        if (provider == null) {
            return;
        }
        MultiDataSource source = new MultiDataSource();
        source.useCache = true;
        source.provider = provider;
        this.dataSource = source;
        // This copies the view's flag, so a setUseCache call made before setProvider still takes
        // effect.
        source.useCache = useCache;
    }

    /**
     * 设置是否使用缓存
     *
     * @param useCache 是否使用缓存
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
        // Without a data source the flag is only stored, and setProvider applies it later.
        if (dataSource != null) {
            this.dataSource.useCache = useCache;
        }
    }

    public void setStateListener(IMultiStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Scrolls the tag row to its end, so the newest tag shows.
     */
    public final void scrollTagsToEnd() {
        // The scroll view's single child holds the tags; scrolling x to that child's full width
        // goes to the right end, since the scroll is clamped.
        scrollView.smoothScrollTo(scrollView.getChildAt(0).getWidth(), 0);
    }

    /**
     * 滚动到具体的item(需要在有数据之后，并且显示了具体的item滚动)
     *
     * @param what 内容
     */
    public final void scrollToItem(String what, List list) {
        if (what == null || list == null || list.isEmpty()) {
            return;
        }
        // The lookup uses equals, so the keyword must match a list entry exactly.
        int position = list.indexOf(what);
        if (position == -1) {
            return;
        }
        LinearLayoutManager linearManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisibleItem = linearManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearManager.findLastVisibleItemPosition();
        // For a target outside the visible range, scrollToPosition brings it into view. For one
        // inside, with first visible 5 and target 8, child 3 is taken and scrolling by its top
        // moves it to the top edge.
        if (position <= firstVisibleItem || position > lastVisibleItem) {
            recyclerView.scrollToPosition(position);
        } else {
            View view = recyclerView.getChildAt(position - firstVisibleItem);
            int top = view.getTop();
            recyclerView.scrollBy(0, top);
        }
    }

    public final void requestData(String text, boolean keywordClick) {
        // loading stays true until a ResultTask or the failure branch below clears it.
        this.loading = true;
        if (this.stateListener != null) {
            this.stateListener.onLoading();
        }
        int level = this.selectedIndex;
        //第一个level且是点击时，请求不带内容
        String requestText = level == 0 && keywordClick ? null : text;

        RequestCallback2 callback = new RequestCallback2(this, keywordClick, text);
        // With no data source, failure is reported at once and loading is cleared, since no
        // callback will ever arrive.
        if (dataSource == null) {
            if (this.stateListener != null) {
                this.stateListener.onFailure();
            }
            this.loading = false;
        } else {
            dataSource.load(level, requestText, callback);
        }
    }

    /**
     * An index past the end appends to the end rather than at that index: with size 2 and index 5
     * the value lands at 2, and a negative index also appends. A null value changes nothing.
     */
    public static void setOrAppend(RangeRemovingList list, int index, Object value) {
        if (list == null || value == null) {
            return;
        }
        if (index < 0 || index > list.size() - 1) {
            list.add(value);
        } else {
            list.set(index, value);
        }
    }

    /**
     * Notifies the host of load progress: onLoading when a request starts, onFailure on error or
     * when no source is set, onEmpty on an empty result.
     */
    public interface IMultiStateListener {

        void onLoading();

        void onFailure();

        void onEmpty();
    }
}
