/*
 * Robolectric tests of the game's start-up on simulated phones. Each test launches airraidnewwx
 * through GameHost with a chosen IMSI, ICCID, access point name and active network, then checks
 * what start-up left in PayConfig, the switch file, the native carrier code and the GL view.
 * Static SDK state is reset before each test and again by each launch, because several tests
 * launch more than once. parseXml on PayManager is called by reflection.
 */
package com.evlero.air;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dravetec.android.pay.PayConfig;
import com.dravetec.android.pay.PayManager;
import com.dravetec.android.util.SwitchConfig;
import com.evlero.air.j2c.J2C;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void newProcess() {
        GameHost.newProcess();
    }

    private static airraidnewwx launch(String imsi, String iccid, String apn, String active) {
        return GameHost.launch(imsi, iccid, apn, active);
    }

    @Test
    public void launchSetsUpThePaySdkAndTheGlView() throws Exception {
        airraidnewwx game = launch("460001234567890", "89860012345678901234", "cmnet", "WIFI");

        assertEquals("1026", PayConfig.appId);
        assertEquals("10000", PayConfig.channelId);
        assertEquals("011", PayConfig.cmgameCodes[10]);
        // A pay status of 1 selects the GameInterface branch of PayTask, and here it is chosen
        // from the IMSI.
        assertEquals(1, PayConfig.payStatus);
        assertTrue(PayConfig.cmgameEnabled);
        assertFalse(PayConfig.unicomEnabled || PayConfig.egameEnabled);
        assertEquals("020000000000", PayConfig.macAddress);
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        assertEquals(String.valueOf(metrics.widthPixels), PayConfig.screenWidth);
        assertEquals(String.valueOf(metrics.heightPixels), PayConfig.screenHeight);
        assertEquals("com.beltenex.cqld.ssjj", PayConfig.packageName);
        assertEquals("1.0", PayConfig.versionName);
        // The switch file is expected to exist as soon as the launch returns, before the switch
        // thread has answered.
        assertTrue(new File(game.getFilesDir(), SwitchConfig.configFile).exists());
        // Start-up is expected to write exactly one log line under the GameInterface tag.
        assertEquals(1, ShadowLog.getLogsForTag("GameInterface").size());
        // Waits for the switch thread's log line, then runs the main looper so that message 1 is
        // handled before the values are checked.
        GameHost.awaitSwitchThread();
        // No SDK server is started in this test, so the seven values (the status plus six
        // switches) are expected to be all zero.
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0", "0", "0"}, PayConfig.switchValues);

        ViewGroup content = game.findViewById(android.R.id.content);
        // The first child of the content view is the GLSurfaceView, and its config chooser's sizes
        // are read by field name through reflection.
        Object chooser = ReflectionHelpers.getField(content.getChildAt(0), "mEGLConfigChooser");
        int[] sizes = new int[6];
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        for (int i = 0; i < names.length; i++) {
            sizes[i] = ReflectionHelpers.<Integer>getField(chooser, names[i]);
        }
        // Expected EGL config: 5, 6 and 5 bits of red, green and blue, no alpha, a 16-bit depth
        // buffer and an 8-bit stencil buffer.
        assertArrayEquals(new int[] {5, 6, 5, 0, 16, 8}, sizes);
        assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
    }

    @Test
    public void carrierCodeForTheNativeGame() {
        // Each pair is an IMSI and the carrier code that native function 30 must answer, and a
        // phone with no SIM answers "0".
        String[][] cases = {{"460001234567890", "1"}, {"460011234567890", "2"}, {"460111234567890", "3"}, {null, "0"}};
        for (String[] sim : cases) {
            // Each launch resets the static state first, so one case does not leak into the next.
            launch(sim[0], null, "cmnet", "WIFI");
            assertEquals(sim[1], J2C.callPlatformFunc(30, "{}"));
        }
        // An unknown function id and a null parameter both answer an empty string.
        assertEquals("", J2C.callPlatformFunc(-1, "{}"));
        assertEquals("", J2C.callPlatformFunc(30, null));
    }

    @Test
    public void vibrateShakesThePhoneFor300ms() {
        airraidnewwx game = launch("460001234567890", null, "cmnet", "WIFI");
        game.vibrateThePhone();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void channelComesFromTheImsiThenTheIccidThenTheNetworkName() {
        // This IMSI alone is expected to give channel 3, and a decision made from the IMSI leaves
        // channelTag empty.
        launch("460051234567890", null, "cmnet", "WIFI");
        assertEquals(3, PayConfig.payStatus);
        assertEquals("", PayConfig.channelTag);

        // An ICCID of another carrier adds its channel and takes the pay status.
        launch("460001234567890", "89860112345678901234", "cmnet", "WIFI");
        assertTrue(PayConfig.cmgameEnabled && PayConfig.unicomEnabled);
        assertEquals(2, PayConfig.payStatus);

        launch(null, "89860312345678901234", "cmnet", "WIFI");
        assertEquals(3, PayConfig.payStatus);

        // With no SIM the active mobile network's name decides.
        launch(null, null, "cmwap", "cmwap");
        assertEquals(1, PayConfig.payStatus);
        assertEquals("2", PayConfig.channelTag);

        // On Wi-Fi the listed mobile network decides, and the tag stays "0".
        launch(null, null, "uninet", "WIFI");
        assertEquals(2, PayConfig.payStatus);
        assertEquals("0", PayConfig.channelTag);

        // An unknown IMSI with no ICCID and no active network leaves no channel: payStatus 0,
        // which is the failing default in PayTask.
        launch("310260123456789", null, "internet", null);
        assertEquals(0, PayConfig.payStatus);
        assertEquals("", PayConfig.channelTag);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parseXmlSplitsOnlyIsarrayZero() {
        // Text is trimmed and split on commas only when isarray is "0"; with isarray "1" the raw
        // text is kept, and a plain tag is trimmed.
        Map<String, Object> map = ReflectionHelpers.callStaticMethod(PayManager.class, "parseXml", ClassParameter.from(String.class,
                "<data>\n <NAME> game </NAME>\n <CODES isarray=\"0\"> a , b </CODES>\n <TEXT isarray=\"1\">a,b</TEXT>\n</data>"));
        assertEquals("game", map.get("NAME"));
        assertArrayEquals(new String[] {"a", "b"}, (String[]) map.get("CODES"));
        assertEquals("a,b", map.get("TEXT"));
        // A tag left unclosed is expected to give null rather than a partial map.
        assertNull(ReflectionHelpers.callStaticMethod(PayManager.class, "parseXml",
                ClassParameter.from(String.class, "<data>\n <NAME>game</data>")));
    }
}
