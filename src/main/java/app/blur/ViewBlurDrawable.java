/*
 * Blurs a view's own content. On API 31 and above, setBlurRadius puts a RenderEffect on the view.
 * Below that, it stores a radius capped at 25 for drawBlur, which draws the view into an offscreen
 * bitmap through IBlur.drawForBlur, blurs that bitmap in place with RenderScript, and paints it
 * onto the given canvas. The view is held either strongly or through a WeakReference. In weak
 * mode, getView calls release once the view is collected, and release frees the bitmap and marks
 * the instance as no longer usable.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import androidx.annotation.NonNull;

import com.jd.silk.view.utils.interfaces.IBlur;
import com.jd.stat.common.ViewEffectUtils;

import java.lang.ref.WeakReference;

/**
 * 集成RenderEffect和RenderScript的View模糊实现
 * Android 12（API 31）及以上使用RenderEffect，以下使用RenderScript离屏模糊
 */
public final class ViewBlurDrawable {
    // 弱引用模式：持有的View
    public WeakReference<View> viewRef;
    // weakRef 为true时，表示持有弱引用，为false时，持有强引用
    public final boolean weakRef;
    // 当 weakRef 为 false 时使用，view的强引用
    public View viewStrong;

    /**
     * Sized to the view and reused across draws while the size stays the same; blurCanvas draws
     * into it.
     */
    public Bitmap blurBitmap;
    public Canvas blurCanvas;
    // 当前配置的模糊半径
    public float radius = 0f;
    // 弱引用模式下为true表示已释放，不能再使用了
    public boolean released = false;

    /**
     * API 31 及以上直接给View设置RenderEffect模糊
     *
     * @param target   目标View
     * @param radiusPx 模糊半径
     * @return 是否已设置RenderEffect
     */
    public static boolean applyRenderEffect(@NonNull View target, float radiusPx) {
        // The same radius is used on x and y, and CLAMP extends edge pixels instead of fading to
        // transparent. Returning false tells the caller to fall back to RenderScript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffect blur = RenderEffect.createBlurEffect(radiusPx, radiusPx, Shader.TileMode.CLAMP);
            target.setRenderEffect(blur);
            return true;
        }
        return false;
    }

    /**
     * 使用RenderScript对bitmap原地模糊，结束后释放所有RenderScript资源
     */
    public static void renderscriptBlurBitmap(Context context, Bitmap bitmap, float radius) throws RSRuntimeException {
        // The locals start as null so that finally destroys only what was created before any
        // failure.
        RenderScript script = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            script = RenderScript.create(context);
            script.setMessageHandler(new RenderScript.RSMessageHandler());
            // The output has the same type as the input, and copyTo writes the result back, so the
            // caller's bitmap is blurred in place.
            input = Allocation.createFromBitmap(script, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(script, input.getType());
            // U8_4 matches ARGB_8888's four 8-bit channels.
            blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
            blur.setInput(input);
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, which is why setBlurRadius
            // caps the stored value at 25.
            blur.setRadius(radius);
            blur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            if (script != null) {
                script.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }
    }

    /**
     * @param view 需要模糊的视图
     * @param weak 是否以弱引用持有view
     */
    public ViewBlurDrawable(View view, boolean weak) {
        // weakRef is final, so the holding mode is fixed at construction; only one of viewRef and
        // viewStrong is ever set.
        this.weakRef = weak;
        if (weakRef) {
            this.viewRef = new WeakReference<>(view);
        } else {
            this.viewStrong = view;
        }
    }

    /**
     * 将模糊后的视图内容绘制到画布上
     *
     * @param canvas 目标画布
     * @return true表示已绘制模糊图像
     */
    public boolean drawBlur(Canvas canvas) {
        View view = getView();
        if (view == null) {
            return false;
        }
        // API 31 及以上由RenderEffect处理模糊
        boolean onlyPureRs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        if (onlyPureRs || radius <= 0) {
            // 弱引用模式下提前回收
            if (weakRef) {
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                    blurBitmap = null;
                }
                blurCanvas = null;
            }
            return false;
        }
        // 获取View信息
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out has no size, and createBitmap cannot make a 0-by-0
        // bitmap.
        if (width <= 0 || height <= 0) {
            // 弱引用模式下提前回收
            if (weakRef) {
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                    blurBitmap = null;
                }
                blurCanvas = null;
            }
            blurBitmap = null;
            return false;
        }
        if (weakRef) {
            if (blurBitmap == null) {
                try {
                    // If allocation fails the first time, release runs and, in weak mode, ends
                    // this instance for good. If it fails on a resize, only the bitmap is cleared,
                    // so the next draw tries again.
                    blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    blurCanvas = new Canvas(blurBitmap);
                } catch (OutOfMemoryError e) {
                    release();
                    return false;
                }
            } else if (blurBitmap.getWidth() != width || blurBitmap.getHeight() != height) {
                // 立即回收旧的Bitmap
                if (!blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                }
                try {
                    blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (blurCanvas == null) {
                        blurCanvas = new Canvas(blurBitmap);
                    } else {
                        blurCanvas.setBitmap(blurBitmap);
                    }
                } catch (OutOfMemoryError e) {
                    blurBitmap = null;
                    blurCanvas = null;
                    return false;
                }
            }
        } else {
            // In strong mode a size change gets a new bitmap; the old one is not recycled, and an
            // OutOfMemoryError here reaches the caller.
            if (blurBitmap == null || blurBitmap.getWidth() != width || blurBitmap.getHeight() != height) {
                blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                blurCanvas = new Canvas(blurBitmap);
            }
        }
        // 离屏渲染当前这个视图
        blurBitmap.eraseColor(Color.TRANSPARENT);
        blurCanvas.save();
        // The view must implement IBlur; save and restore undo any matrix or clip changes
        // drawForBlur leaves on the reused canvas.
        IBlur callback = (IBlur) view;
        callback.drawForBlur(blurCanvas);

        blurCanvas.restore();

        // 应用模糊效果
        Context context = view.getContext();
        Bitmap bitmap = blurBitmap;
        // If RenderScript throws, the error is ignored and the unblurred content is still drawn.
        if (bitmap != null && !bitmap.isRecycled() && width != 0 && height != 0) {
            try {
                renderscriptBlurBitmap(context, bitmap, radius);
            } catch (RSRuntimeException ignore) {}
        } else {
            bitmap = null;
        }
        blurBitmap = bitmap;
        // 绘制模糊后的图像
        canvas.drawBitmap(blurBitmap, 0, 0, null);

        return true;
    }

    /**
     * 获取当前的View，弱引用的View已被回收时释放资源
     */
    public View getView() {
        // Strong mode always returns the view, because release does nothing in that mode.
        if (!weakRef) {
            return viewStrong;
        }
        // After release, viewRef is null and released is true, so this returns null.
        if (this.viewRef != null && !released) {
            View view = this.viewRef.get();
            if (view == null) {
                // Once the view has been collected, this frees the bitmap; clearBlurEffect gets
                // null and does nothing.
                release();
            }
            return view;
        }
        return null;
    }

    /**
     * 释放资源并清除弱引用
     */
    public synchronized void release() {
        // This is synchronized and guarded by released, so repeat calls do nothing.
        if (!weakRef) {
            return;
        }
        if (released) {
            return;
        }
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
        blurCanvas = null;
        if (viewRef != null) {
            View v = viewRef.get();
            // If the view is still alive, its blur effect is removed before the reference is
            // dropped.
            clearBlurEffect(v);
            viewRef.clear();
            viewRef = null;
        }
        released = true;
        radius = 0f;
    }

    /**
     * 清除View原有的模糊效果
     */
    public void clearBlurEffect(View view) {
        if (view == null) {
            return;
        }
        // On API 31 and above this only removes the RenderEffect; radius does not matter there,
        // since drawBlur exits early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ViewEffectUtils.clearRenderEffect(view);
            return;
        }

        // 重置radius为0
        radius = 0f;
    }

    /**
     * 设置模糊半径(px)
     */
    public void setBlurRadius(float radiusPx) {
        View view = getView();
        if (view == null) {
            return;
        }

        // A negative radius is treated as 0, which clears the blur.
        if (radiusPx < 0) {
            radiusPx = 0f;
        }

        if (radiusPx == 0) {
            clearBlurEffect(view);
            return;
        }

        // Weak mode always goes on to store a radius, even after a RenderEffect is set; strong
        // mode stops once it is set. The stored value is capped, so 40 becomes 25 and 10 stays 10.
        if (weakRef) {
            applyRenderEffect(view, radiusPx);
        } else {
            if (applyRenderEffect(view, radiusPx)) {
                return;
            }
        }

        // RenderScript模糊半径最大为25
        this.radius = radiusPx > 25f ? 25f : radiusPx;
    }

}
