/*
 * Stand-in for China Telecom's game billing SDK, a billing service that can't be had here. No
 * purchase is charged: every one is answered payFailed, unless a test has called setPaid(true).
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

public class EgamePay {

    public static final int ERROR_NOT_CHARGED = -1;

    private static boolean paid;

    public static void init(Activity activity) {
        Log.i("EgamePay", "init " + activity.getPackageName());
    }

    public static void pay(Activity activity, String alias, String price, EgamePayListener listener) {
        Log.i("EgamePay", "pay " + alias + " price " + price);
        if (paid) {
            listener.paySuccess(alias);
        } else {
            listener.payFailed(alias, ERROR_NOT_CHARGED);
        }
    }

    /** For tests only: makes the stand-in answer every purchase as paid. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }
}
