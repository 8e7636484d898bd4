package com.evlero.air;

import com.dravetec.android.pay.PayConfig;
import com.dravetec.android.sdk.You2PayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * Starts the game (README): the SDK server on this machine, then airraidnewwx on a phone with a
 * China Mobile SIM on Wi-Fi; prints what the activity and the pay SDK set up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // The server must be up before the launch, or the switch request and both reports fail.
        SdkServer server = new SdkServer(GameHost.SERVER_PORT, GameHost.SERVER_SETTINGS);
        GameHost.launch("460001234567890", "89860012345678901234", "cmnet", "WIFI");
        // The output below is printed only once the switch values are in PayConfig.
        GameHost.awaitSwitchThread();
        System.out.println("carrier (getImsiInfo): " + airraidnewwx.getImsiInfo());
        System.out.println("pay channel (getPlatform): " + You2PayUtil.getPlatform()
                + ", channel tag: \"" + PayConfig.channelTag + "\"");
        System.out.println("game id: " + PayConfig.appId + ", package: " + PayConfig.packageName
                + ", version: " + PayConfig.versionName);
        System.out.println("screen: " + PayConfig.screenWidth + "x" + PayConfig.screenHeight
                + ", MAC: " + PayConfig.macAddress);
        System.out.println("switches: " + String.join(",", PayConfig.switchValues));
        // This waits for the ICCID report so that stopping the server does not cut it off; a
        // timeout passes silently.
        GameHost.await(() -> server.reports("iccid").size() > 0);
        server.stop();
    }
}
