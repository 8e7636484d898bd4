/*
 * Receives the three outcomes of the EgamePay SDK, turns each into a You2PayCallBack status and
 * hands it, tagged BILL_TYPE_EGAME, to PayManager on the UI thread of the activity given at
 * construction.
 */
package com.dravetec.android.egame;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.dravetec.android.pay.PayManager;
import com.dravetec.android.sdk.You2PayCallBack;

/**
 * 电信计费回调: the result reaches the game on the activity's UI thread.
 */
public class EgamePayCallback implements EgamePayListener {

    private final Activity activity;

    public EgamePayCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void paySuccess(String alias) {
        finish(You2PayCallBack.BILL_STATUS_OK);
    }

    @Override
    public void payFailed(String alias, int errorCode) {
        finish(You2PayCallBack.BILL_STATUS_FAIL);
    }

    @Override
    public void payCancel(String alias) {
        finish(You2PayCallBack.BILL_STATUS_CANCEL);
    }

    /**
     * Posting through runOnUiThread makes the notification run on the activity's main thread,
     * whatever thread the SDK answers on. The status is final so that the anonymous Runnable can
     * capture it.
     */
    private void finish(final int status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManager.notifyBillingFinish(status, You2PayCallBack.BILL_TYPE_EGAME);
            }
        });
    }
}
