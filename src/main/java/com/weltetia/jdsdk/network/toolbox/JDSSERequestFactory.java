/*
 * Builds server-sent-event requests from an HttpSetting and reuses the JSON factory's parameter,
 * cache and priority helpers. createJDRequest picks GET or POST, builds the listener, then calls
 * initJDRequest to copy the setting's parameters, cache, retry, timeout, header, routing and
 * monitoring choices onto the request. The listener copies the response's string data and headers
 * into the HttpResponse. Caller headers override the uniform header fields because they are merged
 * in last.
 */
package com.weltetia.jdsdk.network.toolbox;

import android.text.TextUtils;

import androidx.appcompat.view.menu.a_2;

import com.android.volley.LibType;
import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.request.JDRequest;
import com.jd.framework.network.request.JDSSERequest;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.InternalConfiguration;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;

import app.network.cronet.CronetRouting;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JDSSERequestFactory extends JDJsonRequestFactory {

	@Override
	public <T> void initJDRequest(HttpRequest httpRequest, HttpSetting httpSetting, String realUrl, JDRequest<T> jdRequest, JDResponseListener listener) {
		jdRequest.setResponseListener(listener);
		jdRequest.setUseCookies(httpSetting.isUseCookies());
		// Without a function id the parameters go as built; with one they go through
		// encryptPostParam.
		jdRequest.setParams(TextUtils.isEmpty(httpSetting.getFunctionId())? getPostParam(httpSetting) : encryptPostParam(httpSetting));
		if(httpSetting.getPostRawBytes() != null) {
			jdRequest.setPostBody(new String(httpSetting.getPostRawBytes()));
		}
		jdRequest.setCacheModel(convertCacheToJDRequestCache(httpSetting.getCacheMode()));
		if(httpSetting.getLocalFileCacheTime() > 0) {
			jdRequest.setCacheTime(httpSetting.getLocalFileCacheTime());
		}
		jdRequest.setCacheKey(httpSetting.getMd5());
		// Attempts count the first try as well, so 3 attempts become 2 retries.
		jdRequest.setMaxNumRetries(httpSetting.getAttempts() - 1);
		jdRequest.setConnectTimeoutMs(httpSetting.getConnectTimeout());
		jdRequest.setReadTimeoutMs(httpSetting.getReadTimeout());
		jdRequest.setCallTimeoutMs(httpSetting.getCallTimeout());
		jdRequest.setPriority(convertPriorityToJDRequestPriority(httpSetting.getPriority()));
		jdRequest.setSequence(httpSetting.getId());
		// The domain name is kept unless DNS control is open and either the host may use HTTP DNS
		// or the setting enables it.
		jdRequest.setUseDomainName(!(JDHttpTookit.getEngine().getHttpDnsControllerImpl().isOpenDnsControl() && (JDHttpTookit.getEngine().getHttpDnsControllerImpl().canUseHttpDns(httpSetting.getHost()) || httpSetting.isEnableHttpDns())));
		jdRequest.setNeedRetryOnNetworkLayer(httpSetting.needRetryOnNetworkLayer());
		jdRequest.setBizKey(httpSetting.getFunctionId());
		HashMap<String, String> uniformHeader = new HashMap<String, String>();

		if (httpSetting.isUseUniformHeader()) {

			uniformHeader.putAll(JDHttpTookit.getEngine().getStatInfoConfigImpl().getUniformHeaderField(true, httpSetting.isEnableEncryptTransmission()));
			// When the caller supplies its own Cookie header, the uniform J-E-C field is dropped
			// from the merged headers.
			if (httpSetting.getHeaderMap().containsKey("Cookie")) {
				if(uniformHeader.containsKey("J-E-C")) {
					uniformHeader.remove("J-E-C");
				}
			}

        } else {
            // Without uniform headers, only the uniform User-Agent is kept, and the caller's
            // User-Agent is appended to it and written back into the setting's header map.
            Map<String, String> uniformHeaderFields = JDHttpTookit.getEngine().getStatInfoConfigImpl().getUniformHeaderField(true, httpSetting.isEnableEncryptTransmission());
            if (uniformHeaderFields != null) {
                String uniformHeaderUserAgent = uniformHeaderFields.get("User-Agent");
                String newUserAgent = httpSetting.getHeaderMap().get("User-Agent");
                if (!TextUtils.isEmpty(uniformHeaderUserAgent)) {
                    StringBuilder userAgent = a_2.c(uniformHeaderUserAgent);
                    userAgent.append(TextUtils.isEmpty(newUserAgent) ? "" : newUserAgent);
                    httpSetting.getHeaderMap().put("User-Agent", userAgent.toString());
                }
            }
        }

        // X-Rp-Onf lists, comma-separated, which of User-Agent, Cookie and appid this request
        // carries; the trailing comma is cut before sending, and no header is added when nothing
        // matched.
        if (RuntimeConfigHelper.enableRiskOnf()) {
            String onf = "";
            if (httpSetting.getHeaderMap().containsKey("User-Agent")) {
                onf += "User-Agent,";
            }
            if (httpSetting.getHeaderMap().containsKey("Cookie")) {
                onf = BabelStartupTasks.concat(onf, "Cookie,");
            }
            // appid counts when the URL is non-empty and contains it, or when the request
            // parameters hold an appid key.
            if (!(TextUtils.isEmpty(httpSetting.getUrl()) || !httpSetting.getUrl().contains("appid")) || (jdRequest.getParams() != null && jdRequest.getParams().containsKey("appid"))) {
                onf = BabelStartupTasks.concat(onf, "appid,");
            }
            if (!TextUtils.isEmpty(onf) && onf.endsWith(",")) {
                uniformHeader.put("X-Rp-Onf", onf.substring(0, onf.length() - 1));
            }
        }

		// Added after the uniform fields so that caller headers with the same name replace them.
		uniformHeader.putAll(httpSetting.getHeaderMap());
		jdRequest.setHeader(uniformHeader);
		String serviceKey = null;

		// The service key is the function id when present, otherwise the URL host; a malformed URL
		// leaves it null.
		if (!TextUtils.isEmpty(httpSetting.getFunctionId())) {
			serviceKey = httpSetting.getFunctionId();
		} else if (!TextUtils.isEmpty(httpSetting.getUrl())) {
			try {
				serviceKey = new URL(httpSetting.getUrl()).getHost();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		jdRequest.setServiceKey(serviceKey);

		// This choice can still be replaced below, since forced standard protocol sets OkHttp and
		// the Cronet routing call receives the request afterwards.
		if (httpSetting.incompatibleWithOkHttp() || !RuntimeConfigHelper.isUseOkhttp()) {
			jdRequest.setNetLibType(LibType.type_http_url_connection);
		} else {
			jdRequest.setNetLibType(LibType.type_okhttp);
		}
		jdRequest.setCallbackInMainThread(httpSetting.isCallbackOnMainThread());

		if (httpSetting.isForceStandardProtocol()) {
			jdRequest.setNetLibType(LibType.type_okhttp);

		} else {
			CronetRouting.applyCronetRouting(jdRequest, httpSetting.getUrl(), httpSetting.getFunctionId());
		}

		// On a matching host with a function id, the function id decides whether performance
		// monitoring is on; in all other cases the URL decides.
		if ((InternalConfiguration.isColorHost(httpSetting.getHost()) && !TextUtils.isEmpty(httpSetting.getFunctionId())) ?
			CronetRouting.isFunctionIdAllowed(httpSetting.getHost(), httpSetting.getFunctionId()) :
			CronetRouting.isPerfHostAllowed(httpSetting.getUrl())) {
			jdRequest.setEnablePerfMonitor(true);
		}

		// Chain monitoring also turns performance monitoring on, and it adds a marker header to
		// the map that is already set; the map is then set again.
		if (JDHttpTookit.getEngine().getPerformanceReporter() != null &&
				JDHttpTookit.getEngine().getPerformanceReporter().isEnableChainMonitor(httpSetting.getHost(), httpSetting.getFunctionId())) {
			jdRequest.setEnablePerfMonitor(true);
			uniformHeader.put("X-MLAAS-AT", "wl=1");
			jdRequest.setHeader(uniformHeader);
		}

		// Plain HTTP is forced by the debug downgrade switch, by a setting without HTTPS, or by a
		// host that isUseHttps rejects.
		if(JDHttpTookit.getEngine().getExternalDebugConfigImpl().isForceHttpDownGrade()
						|| !httpSetting.isUseHttps()
						|| !isUseHttps(httpSetting.getHost())) {
			jdRequest.setForce2HttpFlag(true);
		}

		jdRequest.setCacheResponseChecker(httpSetting.getCacheResponseChecker());
		jdRequest.setCallbackInMultiMode(httpSetting.isCallbackInMultiMode());
		jdRequest.setEnableJsonRequestNoQueue(httpSetting.isEnableJsonRequestNoQueue());
		jdRequest.setRequestContentType(httpSetting.getRequestContentType());
		// The request tag is copied back so the HttpRequest can find its request later.
		httpRequest.setJDRequestTag(jdRequest.getTag());
	}

	@Override
	public JDRequest createJDRequest(HttpGroup httpGroup, HttpRequest httpRequest, HttpSetting httpSetting, String realUrl) {

		// 1 = POST, 0 = GET
		int method = httpSetting.isPost() ? 1 : 0;
		// realUrl is used as given, and the two trailing arguments are null.
		JDSSERequest jdRequest = new JDSSERequest(method, realUrl, null, null);
        // The listener is built before initJDRequest, which attaches it to the request.
        JDResponseListener<String> listener = createResponseListener(httpGroup, httpSetting, httpRequest, jdRequest);
		initJDRequest(httpRequest, httpSetting, realUrl, jdRequest, listener);
		return jdRequest;
	}

	@Override
	public JDResponseListener<String> createResponseListener(HttpGroup httpGroup, HttpSetting httpSetting, HttpRequest httpRequest, JDRequest jdRequest) {
		return new SSEDataResponseListener(httpGroup, httpSetting, httpRequest, jdRequest);
	}

    /**
     * Hands stream responses to the shared base listener as plain strings.
     */
    public static class SSEDataResponseListener extends JDResponseBaseListener<String>{

	    public SSEDataResponseListener(HttpGroup httpGroup, HttpSetting httpSetting, HttpRequest httpRequest, JDRequest<String> jdRequest) {
		    super(httpGroup, httpSetting, httpRequest, jdRequest);
	    }

	    /**
	     * Keeps the data unparsed and copies the response headers as well.
	     */
	    @Override
	    public void handleResponse(HttpResponse httpResponse, JDResponse<String> response) throws Exception {
		    httpResponse.setString(response.getData());
		    httpResponse.setHeader(response.getHeaders());
	    }
    }

}
