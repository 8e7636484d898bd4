package com.dravetec.android.pay;

import android.util.Log;

import com.dravetec.android.util.NetworkUtil;
import com.dravetec.android.util.SwitchConfig;

import java.util.Arrays;

/**
 * 开关线程: loads the switch values kept in the file, then asks the SDK server for this game's
 * current ones, keeps an answer in the file and PayConfig, and tells the game with message 1.
 */
public class SwitchInitTask implements Runnable {

    // The values and the handler are static, so the manager itself is not needed here.
    public SwitchInitTask(PayManager manager) {
    }

    @Override
    public void run() {
        SwitchConfig switchConfig = new SwitchConfig();
        String[] kept = switchConfig.read();
        // The file's values stand until the server answers, so a failed request leaves the last
        // kept answer in use.
        if (null != kept) {
            PayConfig.switchValues = kept;
        }
        String answer = NetworkUtil.request("/switch?" + NetworkUtil.form("appId", PayConfig.appId), null);
        if (null != answer) {
            answer = answer.trim();
            // Any answer replaces both the file and the values, whatever its number of fields.
            switchConfig.write(answer);
            PayConfig.switchValues = answer.split(",");
        }
        // GameHost.awaitSwitchThread waits for this line by its start, so keep its text and keep
        // it before the message.
        Log.i(PayManager.LOG_TAG, "开关值: " + Arrays.toString(PayConfig.switchValues));
        // The message is sent even when neither source gave values, in which case switchValues may
        // still be null.
        PayManager.handler.sendEmptyMessage(1);
    }
}
