/*
 * Stand-in for the billing library that China Mobile's game SDK loads beside itself, a billing
 * service that can't be had here: init only logs.
 */
package com.lylib;

import android.app.Activity;
import android.util.Log;

public class OBilling {

    public static void init(Activity activity) {
        Log.i("OBilling", "init " + activity.getPackageName());
    }
}
