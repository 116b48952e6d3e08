package com.jd.libs.xwin.interfaces;

/**
 * A core's render-process client; it reports unresponsive renderers with the page's URL and id.
 */
public interface IProxyWebViewRenderProcessClient {

    void setUrl(String url);

    void setPageId(String pageId);
}
