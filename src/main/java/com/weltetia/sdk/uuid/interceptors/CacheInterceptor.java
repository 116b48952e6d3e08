/*
 * Tries to answer a UUID request from cached values before handing it on. It first initialises
 * UuidHolder and the request's slot, then reads the cached uuid, or else joins the cached imei and
 * mac. A value that passes UuidValidator is returned as a successful cached result. A value that
 * fails is still returned, marked unsuccessful, unless the request asks for regeneration. With no
 * value, the chain proceeds.
 */
package com.weltetia.sdk.uuid.interceptors;

import android.text.TextUtils;

import com.weltetia.sdk.uuid.Chain;
import com.weltetia.sdk.uuid.Interceptor2;
import com.weltetia.sdk.uuid.Logger2;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.UuidHolder;
import com.weltetia.sdk.uuid.UuidResult;
import com.weltetia.sdk.uuid.UuidValidator;

/**
 * 缓存拦截器<br/>
 * 读取缓存中的UUID，如果找到则进行校验
 */
public final class CacheInterceptor implements Interceptor2 {
	@Override
	public UuidResult intercept2(Chain chain) {
		Logger2.log("Enter CacheInterceptor intercept()");
		Request request = chain.request;

		// 获取初始化参数
		UuidHolder.init(request);
        // Holder and slot must be set up before the values map is read below.
        request.initSlot();

		// 取出缓存UUID,取不到就从parts重新拼
		String oldUuid = UuidHolder.getInstance().values.get("uuid");
		if (TextUtils.isEmpty(oldUuid)) {
			String imei = UuidHolder.getInstance().values.get("imei");
			String mac = UuidHolder.getInstance().values.get("mac");
			if (!(TextUtils.isEmpty(imei) || TextUtils.isEmpty(mac))) {
				// Both parts are required; imei A and mac B give A-B, while a missing mac leaves
				// oldUuid empty.
				oldUuid = imei + "-" + mac;
			}
		}

		if (!TextUtils.isEmpty(oldUuid)) {
            if (UuidValidator.isValid(oldUuid)) {
                // 校验成功，直接返回缓存的UUID
                UuidResult result = new UuidResult(true);
                result.ret = oldUuid;
                result.fromCache = true;
                return result;
            } else if (!request.shouldReGenerate()) {
                // 校验失败，但不要求重写生成UUID，则直接返回
                UuidResult fallbackResult = new UuidResult(false);
                fallbackResult.ret = oldUuid;
                fallbackResult.fromCache = true;
                return fallbackResult;
            }
        }

		// Reached when nothing is cached, or when the cached value is invalid and regeneration is
		// requested.
		return chain.proceed();
	}

}
