/*
 * Runs a floating debug overlay: a draggable logo that, when tapped, opens a panel for launching
 * an XView layer, URL or open-app link, showing a log, editing key-value state and deleting XView
 * cache files on disk. Input from edInput goes through dispatchInput, which either jumps to a link
 * or, via doRequest, builds JSON args and hands them to routerToXView. Log text is kept twice, as
 * plain text in mStringBuffer and styled in mLogBuilder. mLayoutParams is shared by the drag
 * handler, showBall and hideView, and views are looked up in initView, so the handlers rely on it
 * having run.
 */
package com.weltetia.common.xview.floatview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.weltetia.app.mall.bundle.xviewfloat.R;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.JDRouterUtil;
import com.weltetia.common.utils.StringUtil;
import com.weltetia.common.XView2.utils.BaseRunnable;
import com.weltetia.common.XView2.utils.XViewTools;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * xview专用悬浮入口
 */
public class XViewFloatView extends FloatBase {

    private static final String LAYER_ID = "layerId";

    /**
     * Its visibility is the toggle state read by showBall; while it is VISIBLE the logo is GONE,
     * and the reverse.
     */
    private LinearLayout llPanel;

    private ImageView imgLogo;

    private FlexboxLayout rlMenu;
    private NestedScrollView nsContent;

    private EditText edInput;
    private TextView tvContent;
    private TextView tvRequest;
    private EditText edTag;
    private EditText edConfig;
    private TextView tvRetract;
    private TextView tvClearLog;
    private TextView tvCopyLog;
    private TextView tvXBridge;
    private TextView tvXvJs;
    private TextView tvDynamic;
    private TextView tvDynamicEdit;
    private TextView tvDynamicClear;
    private TextView tvClearConfigCache;
    private TextView tvClearResCache;

    private ClipboardManager mClipboard;
    /**
     * Plain-text copy of the log, appended beside mLogBuilder; doRequest empties only this one, so
     * the log on screen keeps its text.
     */
    private StringBuffer mStringBuffer;
    /**
     * Styled log shown in tvContent; coloured entries carry spans that the plain buffer lacks.
     */
    private SpannableStringBuilder mLogBuilder;
    /**
     * JSON object text saved by the editor; empty means doRequest sends no state.
     */
    private String mDynamicJson = "";
    /**
     * Editor window while it is attached, null otherwise; showDynamicEditor uses it to keep at
     * most one editor open.
     */
    private View mEditorView;

    public XViewFloatView(Context context) {
        super(context);
        setGravity(Gravity.LEFT | Gravity.TOP);
        setLayoutParam(3);
        // Start spot for the collapsed logo; y multiplies before dividing, so a height of 2400
        // gives 2400 * 3 / 5 = 1440 rather than the 0 that 3 / 5 alone would give.
        mAddX = DPIUtil.getWidth(context) - DPIUtil.dip2px(context, 60);
        mAddY = DPIUtil.getHeight(context) * 3 / 5;
        mStringBuffer = new StringBuffer();
        mLogBuilder = new SpannableStringBuilder();
        mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void onClearLogClick(XViewFloatView view, View clicked) {
        // Both stores are cleared so the plain text and the styled text stay in step; the clicked
        // view is not used.
        view.mStringBuffer.setLength(0);
        view.mLogBuilder.clear();
        view.tvContent.setText("");
    }

    /** Static so DelegatingClickListener kind 0 can reach it. */
    public static void onCopyLogClick(XViewFloatView view, View clicked) {
        // Copies what tvContent shows, not mStringBuffer; an empty log puts nothing on the
        // clipboard and shows no toast.
        String logContent = view.tvContent.getText().toString();
        if (!StringUtil.isEmpty(logContent)) {
            ClipData clipData = ClipData.newPlainText("", logContent);
            view.mClipboard.setPrimaryClip(clipData);
            ToastUtils.showToast("日志已复制");
        }
    }

    /** Static so DismissClickListener can reach it: the logo's tap toggles the panel. */
    public static void onBallClick(XViewFloatView view, View clicked) {
        view.showBall();
    }

    /** Static so the Taro processors' MultiClickListener kind 2 can reach it: sends the input. */
    public static void onDispatchInputClick(XViewFloatView view, View clicked) {
        view.dispatchInput();
    }

    /** Static so the Taro processors' ViewClickListener kind 1 can reach it: empties the dynamic data. */
    public static void onClearDynamicClick(XViewFloatView view, View clicked) {
        // After this, doRequest sends no state and the editor opens with one blank row.
        view.mDynamicJson = "";
        view.tvDynamic.setText("");
        ToastUtils.showToast("动态数据已清空");
    }

    /** Static so MultiActionClickListener can reach it: opens the dynamic editor. */
    public static void onDynamicEditClick(XViewFloatView view, View clicked) {
        view.showDynamicEditor();
    }

    /** Static so FloatDialogClickListener kind 0 can reach it: adds an empty row to the editor. */
    public static void onAddRowClick(XViewFloatView view, LinearLayout rows, View clicked) {
        // The click is recorded before the row is added; a row left with an empty key is skipped
        // on save.
        EventCollector.onViewPreClickedStatic(clicked);
        view.addKvRow(rows, "", "");
    }

    /** Static so ClickActionListener can reach it: clears the config cache. */
    public static void onClearConfigClick(XViewFloatView view, View clicked) {
        view.clearConfigCache();
    }

    /** Static so a click dispatcher can reach it: closes the dynamic editor. */
    public static void onDismissEditorClick(XViewFloatView view, View clicked) {
        view.dismissDynamicEditor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_float_xview_x;
    }

    @Override
    public void initView() {
        // Every view field is filled here; the handlers bound below and showLog, which writes
        // tvContent, depend on this having run.
        llPanel = mContentView.findViewById(R.XviewFloatIds.ll_panel);
        imgLogo = mContentView.findViewById(R.XviewFloatIds.img_logo);
        rlMenu = mContentView.findViewById(R.XviewFloatIds.rl_menu);
        nsContent = mContentView.findViewById(R.XviewFloatIds.ns_content);
        edInput = mContentView.findViewById(R.XviewFloatIds.ed_input);
        edConfig = mContentView.findViewById(R.XviewFloatIds.edConfig);
        edTag = mContentView.findViewById(R.XviewFloatIds.edTag);
        tvRequest = mContentView.findViewById(R.XviewFloatIds.tv_request);
        tvRetract = mContentView.findViewById(R.XviewFloatIds.tv_retract);
        tvContent = mContentView.findViewById(R.XviewFloatIds.tv_content);
        tvClearLog = mContentView.findViewById(R.XviewFloatIds.tv_clear_log);
        tvCopyLog = mContentView.findViewById(R.XviewFloatIds.tv_copy_log);
        tvXvJs = mContentView.findViewById(R.XviewFloatIds.tv_xvJs);
        tvXBridge = mContentView.findViewById(R.XviewFloatIds.tv_xBridge);
        tvDynamic = mContentView.findViewById(R.XviewFloatIds.tv_dynamic);
        tvDynamicEdit = mContentView.findViewById(R.XviewFloatIds.tv_dynamic_edit);
        tvDynamicClear = mContentView.findViewById(R.XviewFloatIds.tv_dynamic_clear);
        tvClearConfigCache = mContentView.findViewById(R.XviewFloatIds.tv_clear_config_cache);
        tvClearResCache = mContentView.findViewById(R.XviewFloatIds.tv_clear_res_cache);

        // bindClick wraps each listener in handleClick for the press feedback and skips any view
        // the layout lacks.
        bindClick(tvClearConfigCache, v -> clearConfigCache());
        bindClick(tvClearResCache, v -> clearResCache());
        bindClick(tvDynamicEdit, v -> onDynamicEditClick(this, v));
        bindClick(tvDynamicClear, v -> onClearDynamicClick(this, v));
        bindClick(tvRequest, v -> onDispatchInputClick(this, v));
        bindClick(tvRetract, v -> showBall());
        // ClickRouter kind 0 calls onClearLogClick with this view, the same effect a lambda would
        // have.
        bindClick(tvClearLog, new ClickRouter(this, 0));
        bindClick(tvCopyLog, v -> onCopyLogClick(this, v));
        bindClick(tvXBridge, v -> openXBridge("https://xviewplugin-beta.example"));
        // Builds fixed showLayer args; a JSONException is rethrown unchecked, so it surfaces in
        // the click dispatch instead of being ignored.
        bindClick(tvXvJs, v -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("url", "https://xview-js-test.example");
                obj.put("layoutType", 1);
                obj.put("backgroundColor", "00F5FF");
                obj.put("heightRateFromContainer","0.86");
                obj.put("pageMultiTimes",1);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            String args = obj.toString();
            routerToXView("showLayer", args);
        });
        // Because the touch listener below returns true for every event, the view's own tap
        // detection never fires; this listener runs only through performClick on ACTION_UP.
        imgLogo.setOnClickListener(v -> onBallClick(this, v));

        imgLogo.setOnTouchListener(new View.OnTouchListener() {
            // Raw finger position and window position, both taken at DOWN; every MOVE is measured
            // from these.
            private float mDownX, mDownY;
            private int mStartX, mStartY;
            public boolean isMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = rawX;
                        mDownY = rawY;
                        mStartX = mLayoutParams.x;
                        mStartY = mLayoutParams.y;
                        isMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move is compared with the DOWN point, so a drag made of small
                        // steps is still flagged once it goes past 5 px. The flag is reset only
                        // on the next DOWN.
                        if (!isMoved && (Math.abs(rawX - mDownX) > 5 || Math.abs(rawY - mDownY) > 5)) {
                            isMoved = true;
                        }
                        // Example: DOWN at rawX 500 with the window at x 900, then MOVE to rawX
                        // 440, gives x = 900 + (440 - 500) = 840.
                        WindowManager.LayoutParams params = mLayoutParams;
                        // The position is worked out from the DOWN point and the window position
                        // at DOWN, so fractions of each step are not lost.
                        params.x = (int) (mStartX + (rawX - mDownX));
                        params.y = (int) (mStartY + (rawY - mDownY));
                        // The dragged spot is kept so showBall can put the logo back there when
                        // the panel collapses.
                        mAddX = params.x;
                        mAddY = params.y;
                        // Applied on every MOVE, so the window follows the finger live.
                        mWindowManager.updateViewLayout(mContentView, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a touch that never moved past 5 px counts as a tap, so dragging the
                        // logo does not toggle the panel.
                        if (!isMoved) {
                            v.performClick();
                        }
                        break;
                }
                return true;
            }
        });
    }

    public void showLog(String log) {
        // Posted to the UI thread, so showLog may be called from any thread; each entry gets two
        // newlines and the whole builder is set on the view again.
        XViewTools.INSTANCE.runOnUiThread(new BaseRunnable() {
            @Override
            public void safeRun() {
                String entry = log + "\n\n";
                mStringBuffer.append(entry);
                mLogBuilder.append(entry);
                tvContent.setText(mLogBuilder);
            }
        });
    }

    private void showLogColored(String log, int color) {
        XViewTools.INSTANCE.runOnUiThread(new BaseRunnable() {
            @Override
            public void safeRun() {
                String temp = log + "\n\n";
                // start is the builder length before appending, so the span covers just this
                // entry: a length of 10 and an entry of 3 chars give the range 10 to 13.
                int start = mLogBuilder.length();
                mLogBuilder.append(temp);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at the end from taking this
                // colour.
                mLogBuilder.setSpan(
                        new ForegroundColorSpan(color),
                        start,
                        start + temp.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mStringBuffer.append(temp);
                tvContent.setText(mLogBuilder);
            }
        });
    }

    private void bindClick(View view, View.OnClickListener listener) {
        // A null view, such as an id missing from the layout, is skipped instead of throwing.
        if (view == null) return;
        // 点击时先缩小再恢复，作为按压反馈
        view.setOnClickListener(v -> handleClick(listener, v));
    }

    /** A click on a bound view: the press feedback, then the listener (ClickHandler kind 1 too). */
    public static void handleClick(View.OnClickListener listener, View v) {
        // The tap is recorded, the view shrinks to 0.92 over 80 ms and grows back over 120 ms, and
        // the listener runs at once without waiting for the animation; a null listener gives only
        // the feedback.
        EventCollector.onViewPreClickedStatic(v);
        v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start())
                .start();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private void routerToXView(String actionType, String args) {
        // When router jumps are off this returns with no log or toast, so the request silently
        // does nothing.
        if (!JDRouterUtil.isRouterJump()) {
            return;
        }
        JDRouter.to(mContext, "router://JDNXViewModule/" + actionType)
                .extraObject("args", args)
                .callBackListener(new CallBackWithReturnListener() {
                    @Override
                    public void onComplete(Object obj) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int errorType) {

                    }
                })
                .open();
    }

    private void openXBridge(String url) {
        // The URL goes into a bundle under the key url and is handed to JumpUtil with the jump
        // type m.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        JumpUtil.execJumpByDes("m", mContext, bundle);
    }

    private void dispatchInput() {
        // Input is trimmed, so spaces alone count as empty and only the toast is shown.
        String input = edInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast(mContext, "请输入 layerId ｜Url | openAPP协议");
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed before routing, for every non-empty input.
        imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        String lower = input.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            openXBridge(input);
        } else if (lower.startsWith("openapp") || lower.startsWith("open")) {
            XViewTools.INSTANCE.clickJump(mContext, input);
        } else {
            doRequest(input);
        }
    }

    private void doRequest(String layerId) {
        String config = edConfig.getText().toString();
        String tag = edTag.getText().toString();
        // Only the plain buffer is emptied; mLogBuilder and the screen keep the old log.
        mStringBuffer.setLength(0);
        JSONObject args = new JSONObject();
        try {
            args.put(LAYER_ID, layerId);
            // A non-empty config wins: when both fields are filled, only xview2Config is sent and
            // the tag is dropped.
            if (!TextUtils.isEmpty(config)) {
                args.put("xview2Config", config);
            } else if (!TextUtils.isEmpty(tag)) {
                args.put("dslTags", tag);
            }
            if (!TextUtils.isEmpty(mDynamicJson)) {
                // The saved text is parsed into a nested object, so state arrives as an object
                // such as {"a":"1"}; malformed text throws here and no request is sent.
                args.put("state", new JSONObject(mDynamicJson));
            }
            routerToXView("showLayer", args.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showDynamicEditor() {
        // A second call does nothing while mEditorView is set.
        if (mEditorView != null) return;

        // The editor is its own window, not part of the panel, and is added to mWindowManager
        // below.
        View editorView = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_editor, null);
        LinearLayout llRows = editorView.findViewById(R.XviewFloatIds.ll_rows);
        TextView tvAddRow = editorView.findViewById(R.XviewFloatIds.tv_add_row);
        TextView tvCancel = editorView.findViewById(R.XviewFloatIds.tv_cancel);
        TextView tvSave = editorView.findViewById(R.XviewFloatIds.tv_save);

        // Rows are filled from the saved JSON; optString shows each value as text, and unparsable
        // text leaves no rows.
        if (!TextUtils.isEmpty(mDynamicJson)) {
            try {
                JSONObject existing = new JSONObject(mDynamicJson);
                Iterator<String> keys = existing.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    addKvRow(llRows, key, existing.optString(key));
                }
            } catch (JSONException ignored) {
            }
        }

        // The editor always starts with at least one row to type into.
        if (llRows.getChildCount() == 0) {
            addKvRow(llRows, "", "");
        }

        tvAddRow.setOnClickListener(v -> onAddRowClick(this, llRows, v));

        tvCancel.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            dismissDynamicEditor();
        });

        tvSave.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            JSONObject newJson = new JSONObject();
            // Keys are trimmed and empty keys skipped; values keep their spaces. A repeated key
            // keeps the last row, so rows (a, 1) and (a, 2) save {"a":"2"}.
            for (int i = 0; i < llRows.getChildCount(); i++) {
                View row = llRows.getChildAt(i);
                EditText edKey = row.findViewById(R.XviewFloatIds.ed_key);
                EditText edValue = row.findViewById(R.XviewFloatIds.ed_value);
                String k = edKey.getText().toString().trim();
                String val = edValue.getText().toString();
                if (!TextUtils.isEmpty(k)) {
                    try {
                        newJson.put(k, val);
                    } catch (JSONException ignored) {
                    }
                }
            }
            // With no usable keys the state becomes the empty string, so doRequest omits it.
            mDynamicJson = newJson.length() == 0 ? "" : newJson.toString();
            tvDynamic.setText(mDynamicJson);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed through the editor's window token before that window is
            // removed.
            imm.hideSoftInputFromWindow(editorView.getWindowToken(), 0);
            dismissDynamicEditor();
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY from Android O on, TYPE_PHONE before it.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Screen width less dip2px(40), centred, with the content behind dimmed by 0.4.
        params.width = DPIUtil.getWidth(mContext) - DPIUtil.dip2px(mContext, 40);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSPARENT;
        // Only FLAG_DIM_BEHIND is set, so FLAG_NOT_FOCUSABLE is absent and the editor's text
        // fields can take focus and the keyboard.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;

        try {
            mWindowManager.addView(editorView, params);
            // mEditorView is set only after addView succeeds, so a failed add leaves the guard
            // open for another try.
            mEditorView = editorView;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void dismissDynamicEditor() {
        if (mEditorView == null) return;
        // Removal errors are ignored and the reference is cleared anyway, so the editor can be
        // opened again.
        try {
            mWindowManager.removeView(mEditorView);
        } catch (Throwable ignored) {
        }
        mEditorView = null;
    }

    private void addKvRow(LinearLayout container, String key, String value) {
        // Inflated against container for its layout params but attached only by addView below;
        // each row's remove button deletes just that row.
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_kv, container, false);
        EditText edKey = row.findViewById(R.XviewFloatIds.ed_key);
        EditText edValue = row.findViewById(R.XviewFloatIds.ed_value);
        TextView tvRemove = row.findViewById(R.XviewFloatIds.tv_remove);
        edKey.setText(key);
        edValue.setText(value);
        tvRemove.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            container.removeView(row);
        });
        container.addView(row);
    }

    private void clearConfigCache() {
        String packageName = mContext.getPackageName();
        // The pageinfo folder under the app's /data/data files path is deleted.
        File dir = new File("/data/data/" + packageName + "/files/pageinfo");
        boolean existed = dir.exists();
        boolean ok = deleteRecursively(dir);
        // Three outcomes: deleted (coloured log line and toast), never there (toast only), or
        // failed (failure toast).
        if (ok && existed) {
            showLogColored("[清理成功] 配置缓存已清除: " + dir.getAbsolutePath(), 0xFFD32F2F);
        }
        ToastUtils.showToast(ok ? (existed ? "配置缓存已清除" : "配置缓存不存在") : "配置缓存清除失败");
    }

    private void clearResCache() {
        String packageName = mContext.getPackageName();
        File sp1 = new File("/data/data/" + packageName + "/shared_prefs/XView2_Json_Cache_Sp.xml");
        File sp2 = new File("/data/data/" + packageName + "/shared_prefs/XView_Sp.xml");
        File xviewDir = new File("/data/data/" + packageName + "/files/XView");
        // The caches count as present if any one of the three paths exists.
        boolean existed = sp1.exists() || sp2.exists() || xviewDir.exists();
        boolean ok = true;
        // &= evaluates its right side every time, so all three deletions are tried even after one
        // fails; ok ends true only if all succeed.
        ok &= deleteFile(sp1);
        ok &= deleteFile(sp2);
        ok &= deleteRecursively(xviewDir);
        if (ok && existed) {
            showLogColored("[清理成功] 资源缓存已清除:\n" + sp1.getAbsolutePath()
                            + "\n" + sp2.getAbsolutePath()
                            + "\n" + xviewDir.getAbsolutePath(),
                    0xFFD32F2F);
        }
        ToastUtils.showToast(ok ? (existed ? "资源缓存已清除" : "资源缓存不存在") : "资源缓存清除失败");
    }

    private boolean deleteFile(File file) {
        // A missing file counts as deleted, so an absent cache is reported as success.
        if (file == null || !file.exists()) return true;
        try {
            return file.delete();
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return true;
        try {
            // Children go first because File.delete fails on a non-empty directory; the first
            // failure stops the walk and leaves the rest in place.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles returns null on an I/O error; the directory delete is still tried and
                // its result returned.
                if (children != null) {
                    for (File child : children) {
                        if (!deleteRecursively(child)) return false;
                    }
                }
            }
            return file.delete();
        } catch (Throwable e) {
            return false;
        }
    }

    public void hideView() {
        // The editor window is closed first, since it is separate from the panel.
        dismissDynamicEditor();
        // Only when the panel is focusable and attached is it made not focusable and pushed to the
        // window manager, so focus and the keyboard are released before hide.
        if (mLayoutParams != null && (mLayoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            if (mContentView != null && mContentView.getParent() != null) {
                setPanelFocusable(false);
                try {
                    mWindowManager.updateViewLayout(mContentView, mLayoutParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        hide();
    }

    private void setPanelFocusable(boolean focusable) {
        if (mLayoutParams == null) return;
        // Only the flags change here; callers must then call updateViewLayout for them to apply.
        if (focusable) {
            // Clearing FLAG_NOT_FOCUSABLE lets edInput and the other fields take the keyboard.
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // When focus is dropped the keyboard is also hidden, if the view still has a window
            // token.
            if (mContext != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && mContentView != null && mContentView.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
                }
            }
        }
    }

    private void showBall() {
        // Collapsing puts the window back at mAddX, mAddY and drops focus; expanding leaves the
        // position and makes the panel focusable.
        if (llPanel.getVisibility() == View.VISIBLE) {
            llPanel.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);
            mLayoutParams.x = mAddX;
            mLayoutParams.y = mAddY;
            setPanelFocusable(false);
        } else {
            llPanel.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            setPanelFocusable(true);
        }
        try {
            // One update applies both the position and the focus flag; a failure, for example when
            // the view is not attached, is only printed.
            mWindowManager.updateViewLayout(mContentView, mLayoutParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
