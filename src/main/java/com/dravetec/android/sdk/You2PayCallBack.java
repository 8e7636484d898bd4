package com.dravetec.android.sdk;

/**
 * 支付回调接口
 */
public interface You2PayCallBack {

	//支付通道类型
	public static final int BILL_TYPE_MM = 1;//移动MM
	/**
	 * Codes start at 1, so a billType of 0 matches no channel.
	 */
	public static final int BILL_TYPE_UNICOM = 2;//联通
	public static final int BILL_TYPE_EGAME = 3;//电信
	public static final int BILL_TYPE_ALI = 4;//阿里
	public static final int BILL_TYPE_MIGUGAME = 5;//咪咕
	
	/**
	 * billStatus carries one of these three codes rather than a boolean, so compare it against
	 * BILL_STATUS_OK instead of testing for nonzero.
	 */
	public static final int BILL_STATUS_OK = 1;//支付成功
	public static final int BILL_STATUS_FAIL = 2;//支付失败
	public static final int BILL_STATUS_CANCEL = 3;//支付取消
	
	/**
	 * 完成计费的后续操作，可以做一些相应提示和界面更新处理。
	 * @param productId 计费点
	 * @param billType 支付通道类型（BILL_TYPE_*）
	 * @param billStatus 支付状态（BILL_STATUS_*）
	 */
	void onBillingFinish(String productId, int billType, int billStatus);// 完成计费
}
