package com.evlero.air;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dravetec.android.pay.PayConfig;
import com.dravetec.android.pay.PayManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone around the game, for the tests and the start: its SIM and networks, and a fresh
 * process for the SDK's once-per-process set-up.
 */
public final class GameHost {

    /** The port of SDK_SERVER_URL in gameinfo.xml. */
    public static final int SERVER_PORT = 18765;
    public static final String SERVER_SETTINGS = "stubs/sdkserver/switches.properties";

    private GameHost() {}

    /** Forgets the static state that a new process of the game would not have. */
    public static void newProcess() {
        // PayManager keeps its instance in a static field; clearing it lets the next launch run
        // the set-up again.
        ReflectionHelpers.setStaticField(PayManager.class, "instance", null);
        // The activity's carrier flags are static too, so without this a launch with another SIM
        // would keep the previous launch's flags.
        for (String flag : new String[] {"isChinaMobile", "isChinaUnicom", "isChinaTelecom"}) {
            ReflectionHelpers.setStaticField(airraidnewwx.class, flag, false);
        }
        // These are set back to the initial values declared in PayConfig, so the enabled flags and
        // channel from an earlier launch do not carry over.
        PayConfig.payStatus = 0;
        PayConfig.cmgameEnabled = false;
        PayConfig.unicomEnabled = false;
        PayConfig.egameEnabled = false;
        PayConfig.channelTag = "";
        // switchValues is set to null so a test sees only what this launch's switch thread sets.
        PayConfig.switchValues = null;
    }

    /** Starts the game in a new process on a phone with this SIM and these networks (see networks). */
    public static airraidnewwx launch(String imsi, String iccid, String apn, String active) {
        newProcess();
        // The SIM and the networks are set first because the activity reads them while it is being
        // set up.
        sim(imsi, iccid);
        networks(apn, active);
        // The log is cleared so lookups such as awaitSwitchThread's only see this launch's lines.
        ShadowLog.clear();
        return Robolectric.setupActivity(airraidnewwx.class);
    }

    /** A SIM with this IMSI and ICCID; null for none. */
    private static void sim(String imsi, String iccid) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(imsi);
        shadowOf(telephony).setSimSerialNumber(iccid);
    }

    /**
     * Wi-Fi and a mobile network on the access point apn, named as a phone names them; the
     * active one is Wi-Fi or the mobile one, or none when active is null.
     */
    private static void networks(String apn, String active) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", null, "WIFI".equals(active));
        // apn must not be null, since equals is called on it.
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", apn, apn.equals(active));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Any other non-null active value makes the mobile network the active one, even though it
        // is marked disconnected.
        connectivity.setActiveNetworkInfo(active == null ? null : "WIFI".equals(active) ? wifi : mobile);
    }

    private static NetworkInfo network(int type, String typeName, String extraInfo, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // The type name is set so the network answers "WIFI" or "MOBILE", as a phone names them.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        // The access point name goes into the extra info; Wi-Fi gets none.
        shadowOf(info).setExtraInfo(extraInfo);
        return info;
    }

    /** Waits up to five seconds for what another thread does. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 tries of 10 ms give the five seconds. On timeout this returns quietly, so the
        // caller's asserts must catch a miss.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Waits for the end of the switch thread of the last launch, then lets the game take its message. */
    public static void awaitSwitchThread() throws InterruptedException {
        // This matches the line SwitchInitTask logs just before sending message 1; the log is
        // cleared at each launch, so a line from an older launch cannot match.
        await(() -> ShadowLog.getLogsForTag(PayManager.LOG_TAG).stream().anyMatch(log -> log.msg.startsWith("开关值")));
        // This runs the message that the switch thread posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
