/*
 * Stand-in for China Unicom's billing SDK, a billing service that can't be had here. No purchase
 * is charged: every one is answered FAILED, unless a test has called setPaid(true).
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.util.Log;

public class Utils {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int CANCEL = 3;

    private static boolean paid;

    public interface UnipayPayResultListener {
        void payResult(String payCode, int flag, String desc);
    }

    public static void pay(Activity activity, String payCode, UnipayPayResultListener listener) {
        Log.i("Utils", "pay " + payCode);
        listener.payResult(payCode, paid ? SUCCESS : FAILED, paid ? "paid" : "not charged");
    }

    /** For tests only: makes the stand-in answer every purchase as paid. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }
}
