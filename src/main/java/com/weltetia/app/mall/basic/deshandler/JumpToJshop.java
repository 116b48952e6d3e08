/*
 * Handles the "jshopMain" des by opening the URL that LoginRiskUtil.getConfigUrl returns for
 * "home" and the built-in shop URL, with the incoming params appended, then finishing the
 * interface activity.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import app.json.CashierReporter;
import app.json.LoginRiskUtil;

import com.weltetia.app.mall.libs.Des;

@Des(des = "jshopMain")
public class JumpToJshop extends BaseDesJump {
	
	private static final String URL = "https://shop.m.example/shop/home?immersive=1";
	
	@Override
	public void forward(Context context, Bundle params) {
		CashierReporter.openUrl(context, CashierReporter.appendParams(params, LoginRiskUtil.getConfigUrl("home", URL)));
		finishInterfaceActivity(context);
	}
}
