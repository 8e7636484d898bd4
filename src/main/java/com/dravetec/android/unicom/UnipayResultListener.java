/*
 * Maps the pay result flag from Utils to a You2PayCallBack status and posts it, tagged
 * BILL_TYPE_UNICOM, to PayManager on the activity's UI thread. SUCCESS and CANCEL map directly,
 * and any other flag counts as a failure.
 */
package com.dravetec.android.unicom;

import android.app.Activity;

import com.dravetec.android.pay.PayManager;
import com.dravetec.android.sdk.You2PayCallBack;
import com.unicom.dcLoader.Utils;

/**
 * 联通计费回调: the result reaches the game on the activity's UI thread.
 */
public class UnipayResultListener implements Utils.UnipayPayResultListener {

    private final Activity activity;

    public UnipayResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void payResult(String payCode, int flag, String desc) {
        // It is final so that the Runnable below can capture it, and each switch branch assigns it
        // exactly once.
        final int status;
        switch (flag) {
        case Utils.SUCCESS:
            status = You2PayCallBack.BILL_STATUS_OK;
            break;
        case Utils.CANCEL:
            status = You2PayCallBack.BILL_STATUS_CANCEL;
            break;
        default:
            status = You2PayCallBack.BILL_STATUS_FAIL;
            break;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManager.notifyBillingFinish(status, You2PayCallBack.BILL_TYPE_UNICOM);
            }
        });
    }
}
