/*
 * Bridge plugin for three share actions from H5 pages. setShareInfo and setShareInfoCallback
 * overwrite the share info held in a JsBridgeEntity. initShare parses a JSON payload and, by its
 * action letter, shares directly, opens a share panel or lottery, or stores the info.
 * resolveEntity finds that entity in the web view's info Bundle, creating and storing one when it
 * is absent, and sets webUrl as a side effect, so it must run before webUrl is read.
 * applyShareInfoToView hands the info to an XView host through reflection, and otherwise posts a
 * ShareInfoRunnable on the view.
 */
package com.weltetia.common.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.w_2;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.XView.XView;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.common.web.entity.JsBridgeEntity;
import com.weltetia.common.web.ui.IJdWebViewUi;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import ui.ShareCallbackListener;
import ui.ShareClickListener;
import ui.ShareInfoRunnable;

/**
 * Only these three action names are declared; execute returns false for any other.
 */
@Actions({"initShare", "setShareInfo", "setShareInfoCallback"})
public class SharePlugin implements IBridgePlugin {

    // 分享时，H5链接地址
    public String webUrl;

    // Fallback entity used only when the web view is neither an IGetXWinView nor inside a
    // JDWebView; it is created once and reused by this plugin instance. The locals named
    // bridgeEntity in resolveEntity shadow it, so Bundle-backed entities never land here.
    public JsBridgeEntity bridgeEntity;

    /**
     * 上报分享点击
     *
     * @param entity
     */
    public static void reportShareClick(Context context, JsBridgeEntity entity, String webUrl) {
        if (context != null) {
            // A missing event id is replaced by Share_viawebview and written back into the entity,
            // so later reports reuse it; entity must be non-null.
            if (TextUtils.isEmpty(entity.event_id)) {
                entity.event_id = "Share_viawebview";
            }

            // The reported page name is the context's simple class name, and the shared URL is
            // empty when the entity has no share info.
            JDMtaUtils.onClick(context, entity.event_id,
                    context.getClass().getSimpleName(),
                    entity.shareInfo != null ? entity.shareInfo.getUrl() : "",
                    webUrl);
        }
    }

    // Returns the entity stored under the key JsBridgeEntity in the page's info Bundle, creating
    // and storing one when absent, so later calls on the same Bundle get the same instance. It
    // returns null when the container gives no Bundle, and null for a null web view.
    public final JsBridgeEntity resolveEntity(IBridgeWebView webView) {
        if (webView == null) {
            return null;
        }
        if (webView instanceof IGetXWinView) {
            // If ixWinView is null, both webUrl and the Bundle become null and the method returns
            // null.
            final IXWinView ixWinView = ((IGetXWinView) webView).getIXWinView();
            webUrl = ixWinView != null ? ixWinView.getFinalUrl() : null;
            final Bundle info = ixWinView != null ? ixWinView.getWebViewInfoBundle() : null;
            if (info != null) {
                JsBridgeEntity bridgeEntity = (JsBridgeEntity) info.getSerializable("JsBridgeEntity");
                if (null == bridgeEntity) {
                    bridgeEntity = new JsBridgeEntity();
                    info.putSerializable("JsBridgeEntity", bridgeEntity);
                }
                return bridgeEntity;
            } else {
                return null;
            }
        } else {
            JDWebView container = null;
            View currentView = webView != null ? webView.getView() : null;
            // Walks up the parent chain until a JDWebView is found, stopping at the first parent
            // that is not a View, such as a view root.
            while (currentView != null) {
                if (currentView instanceof JDWebView) {
                    container = (JDWebView) currentView;
                    break;
                } else if (currentView.getParent() instanceof View) {
                    currentView = (View) currentView.getParent();
                } else {
                    break;
                }
            }
            // With no JDWebView ancestor, control falls through to the field fallback and webUrl
            // keeps its previous value.
            if (container != null) {
                webUrl = container.getFinalUrl();
                final Bundle info = container.getWebViewInfoBundle();
                if (info != null) {
                    JsBridgeEntity bridgeEntity = (JsBridgeEntity) info.getSerializable("JsBridgeEntity");
                    if (null == bridgeEntity) {
                        bridgeEntity = new JsBridgeEntity();
                        info.putSerializable("JsBridgeEntity", bridgeEntity);
                    }
                    return bridgeEntity;
                } else {
                    return null;
                }
            }
        }
        if (bridgeEntity == null) {
            bridgeEntity = new JsBridgeEntity();
        }
        return bridgeEntity;
    }

    // A host found by walking up from the web view consumes the share info when it is an XView
    // whose setXViewShareInfo returns true; otherwise the info is posted to the view.
    public final void applyShareInfoToView(IBridgeWebView webView, JsBridgeEntity entity, String shareUrl) {
        if (webView == null || webView.getView() == null) {
            return;
        }
        try {
            boolean sharedToHost = false;
            View currentView = webView.getView();
            IJdWebViewUi jdWebViewUi = null;
            while (currentView != null) {
                if (currentView instanceof IJdWebViewUi) {
                    jdWebViewUi = (IJdWebViewUi) currentView;
                    break;
                } else if (currentView.getParent() instanceof View) {
                    currentView = (View) currentView.getParent();
                } else {
                    break;
                }
            }
            if (jdWebViewUi != null && XView.class.isInstance(jdWebViewUi)) {
                // The method is looked up on the runtime class by name and a ShareInfo parameter,
                // then invoked with the entity's share info.
                Method m = jdWebViewUi.getClass().getMethod("setXViewShareInfo", new Class[]{ShareInfo.class});
                if (m != null) {
                    sharedToHost = (Boolean) m.invoke(jdWebViewUi, new Object[]{entity.shareInfo});
                }
            }
            // Any failure in the lookup or the call, including a null Boolean result failing to
            // unbox, is caught and handled like a non-XView page.
            if (sharedToHost) {
                return;
            }
        } catch (Throwable e) {
            // 反射失败时按普通页面处理
        }

        // The runnable runs later on the view's message queue; an empty shareUrl skips it, so the
        // entity is updated but the view is not.
        if (!TextUtils.isEmpty(shareUrl)) {
            webView.getView().post(new ShareInfoRunnable(this, entity, webView));
        }
    }

    // Throws JSONException when param is null or is not a JSON object. Missing keys become empty
    // strings through optString, so every field is overwritten: for example, {"title":"A"} also
    // clears the content, URL and icon.
    public final void handleSetShareInfo(IBridgeWebView webView, String param) throws JSONException {
        if (param == null) {
            throw new JSONException("no param");
        }
        final JSONObject shareJson = new JSONObject(param);
        String title = shareJson.optString("title");
        String content = shareJson.optString("content");
        String shareUrl = shareJson.optString("shareUrl");
        String iconUrl = shareJson.optString("iconUrl");
        w_2.d("initShare:", param, "SharePlugin");
        if (webView == null || webView.getView() == null) return;
        JsBridgeEntity entity = resolveEntity(webView);
        if (entity == null) {
            return;
        }
        entity.shareInfo.setTitle(title);
        // content fills the summary and both Wx text fields.
        entity.shareInfo.setSummary(content);
        entity.shareInfo.setWxcontent(content);
        entity.shareInfo.setWxMomentsContent(content);
        entity.shareInfo.setUrl(shareUrl);
        entity.shareInfo.setIconUrl(iconUrl);
        entity.shareInfo.setEventFrom("shareFromMpage");
        applyShareInfoToView(webView, entity, shareUrl);
        if (Log.D) {
            Log.d("SharePlugin", "share title from H5: " + title);
            Log.d("SharePlugin", "share content from H5: " + content);
            // This logs the page URL set by resolveEntity, not the shareUrl from the payload.
            Log.d("SharePlugin", "share url from H5: " + webUrl);
            Log.d("SharePlugin", "share iconUrl from H5: " + iconUrl);
        }
    }

    // Works like handleSetShareInfo, and also reads the key callBack, spelled with a capital B, to
    // install or clear the share result listener.
    public final void handleSetShareInfoCallback(IBridgeWebView webView, String param) throws JSONException {
        if (param == null) {
            throw new JSONException("no param");
        }
        final JSONObject shareJson = new JSONObject(param);
        String title = shareJson.optString("title");
        String content = shareJson.optString("content");
        String shareUrl = shareJson.optString("shareUrl");
        String iconUrl = shareJson.optString("iconUrl");
        String callBack = shareJson.optString("callBack");
        w_2.d("initShare:", param, "SharePlugin");
        if (webView == null || webView.getView() == null) return;
        JsBridgeEntity entity = resolveEntity(webView);
        if (entity == null) {
            return;
        }

        entity.shareInfo.setTitle(title);
        entity.shareInfo.setSummary(content);
        entity.shareInfo.setWxcontent(content);
        entity.shareInfo.setWxMomentsContent(content);
        entity.shareInfo.setUrl(shareUrl);
        entity.shareInfo.setIconUrl(iconUrl);
        entity.shareInfo.setEventFrom("shareFromMpage");

        applyShareInfoToView(webView, entity, shareUrl);

        if (Log.D) {
            Log.d("SharePlugin", "share title from H5: " + title);
            Log.d("SharePlugin", "share content from H5: " + content);
            Log.d("SharePlugin", "share url from H5: " + webUrl);
            Log.d("SharePlugin", "share iconUrl from H5: " + iconUrl);
        }

        // Only the exact string Y installs a listener; any other value, or a missing key, clears
        // one set earlier.
        if ("Y".equals(callBack)) {
            entity.shareCallbackListener = new ShareCallbackListener(webView);
        } else {
            entity.shareCallbackListener = null;
        }
    }

    // Only JSON errors in the two set actions return false; every path of initShare returns true,
    // even when nothing was done.
    @Override
    public final boolean execute(@Nullable IBridgeWebView webView, @Nullable String action, @Nullable String param, @Nullable IBridgeCallback callback) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case "setShareInfo":
                try {
                    handleSetShareInfo(webView, param);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            case "setShareInfoCallback":
                try {
                    handleSetShareInfoCallback(webView, param);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            case "initShare":
                w_2.d("initShare:", param, "SharePlugin");
                if (webView == null || webView.getView() == null) return true;
                JsBridgeEntity entity = resolveEntity(webView);
                if (entity == null) {
                    return true;
                }
                if (param == null) {
                    return true;
                }
                // Strips one leading and one trailing double quote, so "\"{...}\"" becomes {...};
                // quotes escaped inside are not unescaped.
                if (param.startsWith("\"")) {
                    param = param.substring(1);
                }
                if (param.endsWith("\"")) {
                    param = param.substring(0, param.length() - 1);
                }

                JDJSONObject obj = null;
                try {
                    // A parse failure is printed only when Log.E is on, and it leaves obj null.
                    obj = JDJSON.parseObject(param);
                } catch (Exception e) {
                    if (Log.E) {
                        e.printStackTrace();
                    }
                }
                if (obj == null) {
                    return true;
                }
                // An empty object {} changes nothing and reports nothing.
                if (!obj.isEmpty()) {
                    // A non-empty eventId replaces the entity's id; otherwise an earlier id stays.
                    String eventId = obj.optString("eventId", "");
                    if (!TextUtils.isEmpty(eventId)) {
                        entity.event_id = eventId;
                    }
                    ShareInfo oldShareInfo = ShareUtil.parseShareInfoFromJson(obj);
                    if (oldShareInfo == null) {
                        return true;
                    }
                    oldShareInfo.setEventName("shareFromMpage");
                    // Here the key is the lowercase callback, unlike callBack in
                    // setShareInfoCallback.
                    boolean hasCallback = obj.optString("callback").equals("Y");
                    if (hasCallback) {
                        entity.shareCallbackListener = new ShareCallbackListener(webView);
                    } else {
                        entity.shareCallbackListener = null;
                    }
                    boolean clickcallback = obj.optString("clickcallback").equals("Y");
                    if (clickcallback) {
                        entity.shareClickCallbackListener = new ShareClickListener(webView);
                    } else {
                        entity.shareClickCallbackListener = null;
                    }
                    String shareAction = oldShareInfo.getAction();

                    // O shares directly with the result listener; P opens the lottery for a share
                    // gift and the share panel otherwise; S stores the info; any other letter does
                    // nothing.
                    if ("O".equals(shareAction)) {
                        ShareUtil.sendShare(BridgeUtils.getActivity(webView.getView()), oldShareInfo, entity.shareCallbackListener);
                    } else if ("P".equals(shareAction)) {
                        if (oldShareInfo.isShareGift()) {
                            ShareUtil.lottery(BridgeUtils.getActivity(webView.getView()), oldShareInfo, oldShareInfo.getIncentiveBizType(), oldShareInfo.getIncentiveBizId());

                        } else {
                            ShareUtil.showShareDialog(BridgeUtils.getActivity(webView.getView()), oldShareInfo, entity.shareCallbackListener, entity.shareClickCallbackListener);
                        }
                    } else {
                        if ("S".equals(shareAction)) {
                            // S replaces the entity's share info with the parsed object, so the
                            // setters that follow copy values onto that same object; only the Wx
                            // text fields, taken from the summary, and the event source add
                            // anything.
                            entity.shareInfo = oldShareInfo;
                            entity.shareInfo.setTitle(oldShareInfo.getTitle());
                            entity.shareInfo.setSummary(oldShareInfo.getSummary());
                            entity.shareInfo.setWxcontent(oldShareInfo.getSummary());
                            entity.shareInfo.setWxMomentsContent(oldShareInfo.getSummary());
                            entity.shareInfo.setUrl(oldShareInfo.getUrl());
                            entity.shareInfo.setIconUrl(oldShareInfo.getIconUrl());
                            entity.shareInfo.setEventFrom("shareFromMpage");
                            applyShareInfoToView(webView, entity, oldShareInfo.getUrl());
                        }
                        // 仅直接分享和弹出分享面板时上报
                        return true;
                    }
                    // Only O and P reach this click report, which uses the webUrl set by
                    // resolveEntity.
                    reportShareClick(webView.getView().getContext(), entity, webUrl);
                }

                return true;
            default:
                return false;
        }
    }
}
