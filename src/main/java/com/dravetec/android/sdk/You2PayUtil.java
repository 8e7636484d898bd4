/*
 * Static facade over one shared PayManager and the static values in PayConfig: init stores the
 * manager, pay forwards to it, and the other methods read the price, channel key, platform and
 * switch values straight from PayConfig.
 */
package com.dravetec.android.sdk;

import android.app.Activity;
import android.os.Handler;

import com.dravetec.android.pay.PayConfig;
import com.dravetec.android.pay.PayManager;

public class You2PayUtil {
	
	private static PayManager payManager;
	
	/**
	 * 按功能名获取对应的支付参数，未知功能名返回null
	 */
	public static String callFunction(String function) {
		String ret = null;
		if ("getPayPrice".equals(function)) {
			//获取当前商品价格
			ret = PayConfig.productPrices[PayConfig.payIndex];
		} else if ("getChannel".equals(function)) {
			//电信代码
			ret = PayConfig.egameKey;
		} else {
			ret = null;
		}
		return ret;
	}
	
	
	/**
	 * 获取支付通道类型
	 */
	public static int getPlatform() {
		return PayConfig.payStatus;
	}
	
	/**
	 * 获取开关参数，未配置时返回"0"
	 */
	public static String getSwitch(int paramId) {
		// Values are offset by one, so paramId 0 reads index 1 and needs an array of at least two
		// entries; a null or shorter array yields "0".
		return PayConfig.switchValues == null || PayConfig.switchValues.length < paramId + 2 ? "0" : PayConfig.switchValues[paramId + 1];
	}
	
	public static void init(Activity activity, Handler handler) {
		payManager = PayManager.getInstance(activity, handler);
	}
	
	public static void pay(String payindex, Activity activity,
			You2PayCallBack payCallBack) {
		// init must run first. Until then payManager is null and this call throws.
		payManager.pay(payindex, activity, payCallBack);
	}
}
