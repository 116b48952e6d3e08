/*
 * Builds a RecyclerView item animator whose add animation comes from a JSON template. The
 * constructor reads the "add" object into an AddAnimConfig holding opacity and
 * vertical-translation ranges, and it zeroes the change, move and remove durations. animateAdd
 * finds the first TNRootView nested inside the item and animates that view's alpha and
 * translationY. It tracks the holder in pendingAdds until the animation ends. endAnimation,
 * endAnimations and isRunning all consult pendingAdds, so RecyclerView sees these custom
 * animations alongside the default ones. Items with no config or no nested TNRootView fall back to
 * the default add animation.
 */
package app.tn.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.TNRootView;
import com.weltetia.common.recommend.RecommendClientMonitoring;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RecyclerView 的 {@link DefaultItemAnimator} 实现，用于自定义 ItemView 添加时的转场动画。
 */
public final class AddItemAnimator extends DefaultItemAnimator
{
    /** 维护待执行或进行中的添加动画列表 */
    public final ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();

    /** 添加动画配置对象 */
    public AddAnimConfig config;

    /**
     * 构造函数，根据模板 JSON 配置初始化转场动画设置。
     */
    public AddItemAnimator(JSONObject addObj)
    {
        // Without an "add" object, config stays null and all durations keep the
        // DefaultItemAnimator values, so every add takes the default path.
        JSONObject add = addObj.optJSONObject("add");
        if (add != null) {
            // A missing "duration" gives 200 ms.
            setAddDuration(add.optInt("duration", 200));
            // The other three transitions run with zero duration, so only the add is visibly
            // animated.
            setChangeDuration(0);
            setMoveDuration(0);
            setRemoveDuration(0);

            try {
                // config is created before "props" is parsed, so a missing or empty list still
                // turns on the custom path with the built-in defaults in animateAdd.
                config = new AddAnimConfig();
                JSONArray propList = add.optJSONArray("props");
                if (propList != null) {
                    for (int i = 0; i < propList.length(); i++) {
                        JSONObject prop = propList.optJSONObject(i);
                        if (prop != null) {
                            // optString never returns null, so the switch below cannot throw on a
                            // missing name. Names other than the two recognised ones are parsed
                            // into an AnimValues that nothing references. A repeated name replaces
                            // the earlier entry.
                            String propertyName = prop.optString("propertyName");
                            AnimValues animValues = new AnimValues();
                            switch (propertyName) {
                                case "opacity":
                                    // 透明度动画
                                    config.opacity = animValues;
                                    break;
                                case "transform.translation.y":
                                    // Y 轴位移动画
                                    config.translationY = animValues;
                                    break;
                            }

                            // A fresh AnimValues has from and to at 0. They are only filled when
                            // the array has at least two entries, so a one-element or missing
                            // array leaves a 0-to-0 range for that property.
                            JSONArray valueArray = prop.optJSONArray("values");
                            if (valueArray != null && valueArray.length() > 1) {
                                try {
                                    animValues.from = (float) valueArray.optDouble(0);
                                    animValues.to = (float) valueArray.optDouble(1);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On any failure, config keeps whatever was assigned before it, so a partly parsed
                // template can still drive the animation.
                RecommendClientMonitoring.catchExceptionReport(e);
            }
        }
    }

    /**
     * 自定义 RecyclerView 的添加动画实现方法。
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The custom path needs three things: a config, a ViewGroup itemView, and a TNRootView
        // somewhere inside it. Anything else goes to super.animateAdd.
        if (config != null) {
            if (holder.itemView instanceof ViewGroup) {
                View target = findRootView((ViewGroup) holder.itemView);
                if (target != null) {
                    // The defaults slide the item in from one item height above and fade it from 0
                    // to 1. For example, an item 120 px tall moves from -120 to 0.
                    float startTranslationY = -holder.itemView.getHeight();
                    float endTranslationY = 0.0f;

                    float startAlpha = 0f;
                    float endAlpha = 1.0f;

                    if (config.opacity != null) {
                        startAlpha = config.opacity.from;
                        endAlpha = config.opacity.to;
                    }
                    if (config.translationY != null) {
                        // Configured translation values are fractions of the item height. For
                        // example, from -0.5 and to 0 on a 200 px item gives -100 to 0.
                        startTranslationY = config.translationY.from * holder.itemView.getHeight();
                        endTranslationY = config.translationY.to * holder.itemView.getHeight();
                    }

                    final View finalTarget = target;
                    // The holder is recorded and the start is dispatched before the animation
                    // begins. This makes isRunning report true immediately, and the start callback
                    // pairs with the dispatchAddFinished in onAnimationEnd.
                    pendingAdds.add(holder);
                    dispatchAddStarting(holder);
                    // The start values are set directly so the first frame already shows the start
                    // state before animate() interpolates toward the end values.
                    finalTarget.setTranslationY(startTranslationY);
                    finalTarget.setAlpha(startAlpha);
                    ViewPropertyAnimator propertyAnimator = finalTarget.animate();
                    propertyAnimator.alpha(endAlpha)
                                    .translationY(endTranslationY)
                                    .setDuration(getAddDuration())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            // A cancelled add snaps the target to fully visible
                                            // and untranslated. The bookkeeping is left to
                                            // onAnimationEnd, which Animator also calls after a
                                            // cancel.
                                            finalTarget.setAlpha(1f);
                                            finalTarget.setTranslationY(0f);
                                        }
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // A view's ViewPropertyAnimator is shared across
                                            // animations, so the listener is cleared here.
                                            // Otherwise a later animation of the same view would
                                            // run this holder's callbacks again.
                                            propertyAnimator.setListener(null);
                                            pendingAdds.remove(holder);
                                            dispatchAddFinished(holder);
                                        }
                                    }).start();
                    // The animation has already started here, yet true is still returned to report
                    // that an add animation is in progress.
                    return true;
                }
            }
        }
        return super.animateAdd(holder);
    }


    /**
     * 动画结束处理
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder)
    {
        // For a tracked holder with a TNRootView, cancelling the animator triggers the cancel and
        // end callbacks, which reset the view and finish the holder. A tracked holder with no
        // TNRootView is removed and finished directly. Either way, super then ends any default
        // animations.
        if (holder.itemView instanceof ViewGroup) {
            View target = findRootView((ViewGroup) holder.itemView);
            if (target != null && pendingAdds.contains(holder)) {
                ViewPropertyAnimator propertyAnimator = target.animate();
                propertyAnimator.cancel();
            } else if (pendingAdds.contains(holder)) {
                pendingAdds.remove(holder);
                dispatchAddFinished(holder);
            }
        }
        super.endAnimation(holder);
    }

    /**
     * 终止所有正在进行或待处理的动画，并将待处理的 ViewHolder 标记为动画结束。
     */
    @Override
    public void endAnimations()
    {
        if (pendingAdds.isEmpty() == false) {
            // The loop walks a copy because endAnimation removes holders from pendingAdds through
            // the end callback. Removing from the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<RecyclerView.ViewHolder> copy = new ArrayList<>(pendingAdds);
            for (RecyclerView.ViewHolder item : copy) {
                endAnimation(item);
            }
        }
        super.endAnimations();
    }

    /**
     * 当前是否有正在执行的添加动画或默认动画
     */
    @Override
    public boolean isRunning() {
        // This stays true while any custom add is tracked, even after the default animator has
        // finished.
        return !pendingAdds.isEmpty() || super.isRunning();
    }

    /**
     * 动画的参数对象
     */
    public final class AddAnimConfig {
        /**
         * A null field means animateAdd uses its built-in default for that property.
         */
        public AnimValues opacity;
        public AnimValues translationY;
    }

    public final class AnimValues {
        /**
         * Both values stay 0 unless the template supplies at least two numbers.
         */
        public float from, to;
    }

    /**
     * 寻找 ViewGroup 中的根视图 TNRootView。
     * @param parent 需要查找的 ViewGroup。
     */
    @Nullable
    public static View findRootView(ViewGroup parent)
    {
        // The search is depth-first in child order and returns the first TNRootView found. The
        // parent passed in is never itself returned, and null means no descendant matched.
        if (parent == null) {
            return null;
        }

        // 递归查找根视图
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                if (child instanceof TNRootView) {
                    return child;
                } else if (child instanceof ViewGroup) {
                    View result = findRootView((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

}
