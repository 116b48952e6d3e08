/*
 * Creates HttpSetting objects tagged with a function id. It also passes field-resolution lookups
 * and alter events straight on to static helpers.
 */
package com.jd.jdlite.lib.home.presenter.interactor;

import com.jd.stat.security.feature.CollectionFieldHandler;
import com.jd.stat.security.feature.CollectionFieldManager;
import com.jd.stat.security.feature.JsonFeatureReader;
import com.jd.stat.security.v8.CouponCenterDismissListener;
import com.jd.stat.security.v8.ActivityKeys;
import com.jd.stat.security.v8.InteractionModule;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

public final class HttpSettingFactory implements CollectionFieldHandler.FieldResolver, CouponCenterDismissListener {
	/**
	 * Only the function id is set. Host, parameters, listener and encryption are left for the
	 * caller to fill in.
	 */
	public static HttpSetting createSetting(String function) {
		final HttpSetting setting = new HttpSetting();
        setting.setFunctionId(function);
        return setting;
	}

	@Override
	public Object resolve(InteractionModule obj, ActivityKeys key) {
		// Delegates the lookup of key within obj entirely to JsonFeatureReader.
		return JsonFeatureReader.read(obj, key);
	}

	@Override
	public void onAlter(String eventId, Object param) {
		CollectionFieldManager.applyAlter(param, eventId);
	}
}
