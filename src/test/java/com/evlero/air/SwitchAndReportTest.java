/*
 * Robolectric tests of the switch values and the start-up reports against a local SdkServer on
 * GameHost.SERVER_PORT. The server is started before each test and stopped after it. The tests
 * check that switches come from the server and, when it is gone, from the file written on the last
 * launch. They also check how getSwitch indexes the values, that the device and ICCID reports
 * arrive (the ICCID only once), and that no report is sent without a network.
 */
package com.evlero.air;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravetec.android.pay.PayConfig;
import com.dravetec.android.sdk.You2PayUtil;
import com.evlero.air.j2c.J2C;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchAndReportTest {

    private static final String ICCID = "89860012345678901234";

    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = new SdkServer(GameHost.SERVER_PORT, GameHost.SERVER_SETTINGS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static airraidnewwx launch(String active) {
        return GameHost.launch("460001234567890", ICCID, "cmnet", active);
    }

    private static String[] switches() {
        String[] values = new String[6];
        for (int i = 0; i < 6; i++) {
            // Native function ids 31 to 36 answer switches 1 to 6.
            values[i] = J2C.callPlatformFunc(31 + i, "{}");
        }
        return values;
    }

    @Test
    public void switchesComeFromTheServerElseFromTheFileKeptLast() throws Exception {
        GameHost.newProcess();
        // Before any launch no values are loaded, and switch 1 answers "0".
        assertEquals("0", J2C.callPlatformFunc(31, "{}"));

        launch("WIFI");
        GameHost.awaitSwitchThread();
        // The values expected from the server for this game, without the leading status.
        String[] fromServer = {"1", "0", "1", "1", "0", "1"};
        assertArrayEquals(fromServer, switches());

        // With the server stopped the request fails, so the switches must come from the file the
        // first launch wrote.
        server.stop();
        launch("WIFI");
        GameHost.awaitSwitchThread();
        assertArrayEquals(fromServer, switches());
    }

    @Test
    public void getSwitchSkipsTheStatusAndAnswers0PastTheEnd() {
        // Element 0 is the status, so getSwitch(i) reads element i+1; getSwitch(2) would need
        // element 3 of a three-element array and answers "0" instead of throwing.
        PayConfig.switchValues = new String[] {"1", "a", "b"};
        assertEquals("a", You2PayUtil.getSwitch(0));
        assertEquals("b", You2PayUtil.getSwitch(1));
        assertEquals("0", You2PayUtil.getSwitch(2));
    }

    @Test
    public void reportsReachTheServerAndTheIccidOnce() throws Exception {
        launch("WIFI");
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("you2gamesdk", Context.MODE_PRIVATE);
        // Both reports are sent on threads of their own, so the test polls for the stored ICCID
        // and the first device report.
        GameHost.await(() -> preferences.getString("iccid", null) != null && server.reports("device").size() == 1);
        assertEquals(ICCID, preferences.getString("iccid", null));
        assertEquals(ICCID, server.reports("iccid").get(0).get("iccid"));
        Map<String, String> device = server.reports("device").get(0);
        assertEquals("1026", device.get("appId"));
        assertEquals("10000", device.get("channelId"));
        assertEquals("1", device.get("payStatus"));
        assertEquals("020000000000", device.get("mac"));
        assertEquals(PayConfig.screenWidth, device.get("screenWidth"));
        assertEquals("com.beltenex.cqld.ssjj", device.get("packageName"));
        assertEquals("1.0", device.get("versionName"));

        // The second launch sends another device report but no ICCID report, because the ICCID is
        // already stored in preferences. Waiting for the switch thread gives a stray report time
        // to arrive.
        launch("WIFI");
        GameHost.await(() -> server.reports("device").size() == 2);
        GameHost.awaitSwitchThread();
        assertEquals(2, server.reports("device").size());
        assertEquals(1, server.reports("iccid").size());
    }

    @Test
    public void withNoNetworkNoReportIsSent() throws Exception {
        // With no active network no report is expected, and waiting for the switch thread gives
        // any report time to arrive before the check.
        launch(null);
        GameHost.awaitSwitchThread();
        assertTrue(server.reports("device").isEmpty());
        assertTrue(server.reports("iccid").isEmpty());
    }
}
