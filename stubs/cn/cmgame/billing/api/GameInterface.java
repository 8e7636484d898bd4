/*
 * Stand-in for China Mobile's game billing SDK, a billing service that can't be had here. No
 * purchase is charged: every one is answered PAY_FAILED, unless a test has called setPaid(true).
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {

    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;
    public static final int PAY_CANCELLED = 3;

    private static boolean paid;

    public interface IPayCallback {
        void onResult(int resultCode, String payCode);
    }

    public static void initializeApp(Activity activity) {
        Log.i("GameInterface", "initializeApp " + activity.getPackageName());
    }

    public static void pay(Activity activity, String payCode, IPayCallback callback) {
        Log.i("GameInterface", "pay " + payCode);
        callback.onResult(paid ? PAY_SUCCESS : PAY_FAILED, payCode);
    }

    /** For tests only: makes the stand-in answer every purchase as paid. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }
}
