/*
 * Runs one purchase: it reads the item index and the channel from PayConfig, then starts that
 * channel's SDK pay call with the matching code-array entry. The listener comes from PayManager or
 * from the manager passed in, and an unknown channel fails at once.
 */
package com.dravetec.android.pay;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.dravetec.android.sdk.You2PayCallBack;
import com.unicom.dcLoader.Utils;

/**
 * 支付任务: pays the item PayConfig.payIndex through the channel in PayConfig.payStatus.
 */
public class PayTask implements Runnable {

    private final PayManager manager;

    public PayTask(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The index must lie inside the chosen channel's arrays, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int index = PayConfig.payIndex;
        switch (PayConfig.payStatus) {
        case 1:
            GameInterface.pay(PayManager.activity, PayConfig.cmgameCodes[index], PayManager.payCallback);
            break;
        case 2:
            Utils.pay(PayManager.activity, PayConfig.unicomProductIds[index], manager.unipayListener);
            break;
        case 3:
            EgamePay.pay(PayManager.activity, PayConfig.egameAliases[index], PayConfig.productPrices[index], manager.egamePayListener);
            break;
        default:
            // 无可用通道: a billType of 0 matches no channel.
            PayManager.notifyBillingFinish(You2PayCallBack.BILL_STATUS_FAIL, 0);
            break;
        }
    }
}
