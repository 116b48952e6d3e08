/*
 * Creates, binds, sizes and releases TNImage views for the Image component, registered under code
 * 2. createViewInstance takes a view from the shared ViewPool when pooling is on, rebinding its
 * MutableContextWrapper and TNContext, or builds a new one. updateProperties copies the parsed
 * ImageProperty parts onto the view, sets up or drops blur, and starts loadImage. updateSize
 * forwards the Yoga frame to the view, which may trigger a reload. destroy releases the blur
 * helper.
 */
package com.jd.silk.view.image;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import app.blur.ViewBlurDrawable;
import app.image.pool.ViewPool;
import app.image2.ImageAttributes;
import app.image2.ImageEvents;
import app.image2.ImageProperty;
import app.image2.ImageStyles;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Image组件
 */
public class TNImageViewManager extends TNViewManager<TNImage, ImageProperty> {

    /**
     * Component code returned by getCode.
     */
    public static final int CODE = 2;

    @Override
    @NonNull
    public TNImage createViewInstance(@NonNull TNContext context, ImageProperty prop) {
        TNImage view = null;

        if(TaroNativeUtils.openViewPool()){
            ViewPool viewPool = ViewPool.getInstance();
            if (context != null) {
                // When pooling is on, a pooled view is reused first, and a new view is built only
                // when the pool is empty or the context is null.
                TNImage poolView = viewPool.imagePool.poll();
                if (poolView != null) {
                    try {
                        ((MutableContextWrapper)poolView.getContext()).setBaseContext(context.getContext());
                        poolView.setTnContext(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view = poolView;
                }
            }

            if (view == null) {
                // New pooled-mode views wrap the application context in a MutableContextWrapper
                // whose base is the page context, so the base can be swapped when the view is
                // reused.
                Context c = context.getContext().getApplicationContext();
                MutableContextWrapper mutableContext = new MutableContextWrapper(c);
                mutableContext.setBaseContext(context.getContext());
                view = new TNImage(mutableContext);
                view.setTnContext(context);
            }
        } else {
            view = new TNImage(context.getContext());
            view.setTnContext(context);
        }
        return view;
    }

    @Override
    public void updateProperties(TNContext context, TNImage view, ImageProperty props, boolean updateFromCache) {
        view.dataProps = props;
        ImageStyles imageStyle = (ImageStyles) props.getStyles();
        view.styles = imageStyle;
        view.attributes = (ImageAttributes) props.getAttributes();
        view.events = (ImageEvents) props.getEvents();
        // When styles, attributes or events are missing, or there is no context, the fields are
        // still assigned but no load starts.
        if (view.styles == null || view.attributes == null || view.events == null || context == null) {
            return;
        }

        // With isUseBlurOfImage on, a positive filterBlur creates or updates a ViewBlurDrawable,
        // and a zero or negative value releases the existing helper. Otherwise the helper comes
        // from the styles.
        if (context.isUseBlurOfImage()) {
            if (imageStyle.filterBlur > 0) {
                if (view.blurHelper == null) {
                    view.blurHelper = new ViewBlurDrawable(view,context.isUseBlurRef());

                }
                view.blurHelper.setBlurRadius(imageStyle.filterBlur);
            } else if (view.blurHelper != null) {
                // 如果没有模糊需求，清理 Helper
                view.blurHelper.release();
                view.blurHelper = null;
            }
        } else {
            view.blurHelper = imageStyle.getBlurUtils();
        }

        // positionType 2 raises the view above its siblings.
        if (view.styles.positionType == 2) {
            view.bringToFront();
        }
        TNImage imageView = view;
        imageView.setScaleType(view.attributes.scaleType);

        Context ctx = imageView.getContext();
        // Unwraps the pooled wrapper so that loadImage receives the page context.
        if (ctx instanceof MutableContextWrapper) {
            ctx = ((MutableContextWrapper) ctx).getBaseContext();
        }
        view.setAlpha(view.styles.opacity);

        // 在没有设置的时候 才添加emptyDrawable
        if (TextUtils.isEmpty(view.attributes.altText) && !view.dataProps.isGifFix()) {
            view.setImageDrawable(view.emptyDrawable);
        }
        view.loadImage(ctx);
        view.pendingLoad = false;
    }

    @Override
    public ImageProperty parseData(TNContext context, @NonNull JSONObject props) {
        ImageProperty data = new ImageProperty(props);
        // gifFix is reset to "" before parsing fills in the other property fields.
        data.gifFix = "";
        data.parseProperty(context);
        return data;
    }

    @Override
    public void updateSize(TNContext context, TNImage view, int width, int height, int left, int top, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        view.updateSize(left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void receiveCommand(TNImage view, String functionName, TNContext context, JSONArray params) {

    }

    @Override
    public void destroy(TNImage view) {
        // Releases the blur helper and clears the field, so a reused view starts without one.
        if(view!=null){
            ViewBlurDrawable blurHelper = view.blurHelper;
            if(blurHelper!=null){
                blurHelper.release();
                view.blurHelper=null;
            }
        }
    }

    @Override
    public int getCode() {
        return CODE;
    }
}
