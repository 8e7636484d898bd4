/*
 * Maps each result code of the GameInterface billing SDK onto a You2PayCallBack bill status and
 * passes it, tagged BILL_TYPE_MIGUGAME, to PayManager.notifyBillingFinish. Success and cancel map
 * one to one, and every other code counts as a failure.
 */
package com.dravetec.android.cmgame;

import cn.cmgame.billing.api.GameInterface;

import com.dravetec.android.pay.PayManager;
import com.dravetec.android.sdk.You2PayCallBack;

/**
 * 移动(咪咕)计费回调.
 */
public class CmGamePayCallback implements GameInterface.IPayCallback {

    @Override
    public void onResult(int resultCode, String payCode) {
        int status;
        switch (resultCode) {
        case GameInterface.PAY_SUCCESS:
            status = You2PayCallBack.BILL_STATUS_OK;
            break;
        case GameInterface.PAY_CANCELLED:
            status = You2PayCallBack.BILL_STATUS_CANCEL;
            break;
        default:
            status = You2PayCallBack.BILL_STATUS_FAIL;
            break;
        }
        PayManager.notifyBillingFinish(status, You2PayCallBack.BILL_TYPE_MIGUGAME);
    }
}
