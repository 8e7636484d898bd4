/*
 * Robolectric tests of purchases from the game call down to the native side. J2C is shadowed, so
 * each callback the Java layer makes is recorded as "functionID json" and answered with "native
 * functionID". Tests launch the game with a SIM that selects a channel, start a purchase on
 * airraidnewwx and drain the main looper. They then compare the last log line of the SDK class and
 * the last native call. A purchase succeeds only while that SDK class's setPaid flag is true;
 * otherwise it ends with payState 2.
 */
package com.evlero.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.dravetec.android.cmgame.CmGamePayCallback;
import com.dravetec.android.egame.EgamePayCallback;
import com.dravetec.android.pay.PayManager;
import com.dravetec.android.sdk.You2PayCallBack;
import com.dravetec.android.sdk.You2PayUtil;
import com.dravetec.android.unicom.UnipayResultListener;
import com.evlero.air.j2c.J2C;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchaseTest.ShadowJ2C.class)
public class PurchaseTest {

    /** The native game: records what reaches it. */
    @Implements(J2C.class)
    public static class ShadowJ2C {
        /**
         * The list is static and shared by every test, so it is cleared before each one.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static String callbackPlatformFunc(int functionID, String jsonParam) {
            calls.add(functionID + " " + jsonParam);
            // The fixed answer lets a test check what J2C returns to its own caller.
            return "native " + functionID;
        }
    }

    @Before
    public void newProcess() {
        ShadowJ2C.calls.clear();
    }

    private static airraidnewwx launch(String imsi) {
        return GameHost.launch(imsi, null, "internet", "WIFI");
    }

    private static String lastCall() {
        // Throws IndexOutOfBoundsException when nothing has reached the native side yet.
        return ShadowJ2C.calls.get(ShadowJ2C.calls.size() - 1);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Runs two purchases on one channel. The acepacks item, bought while unpaid, must reach the
     * game as payID 2 with payState 2, and the VIP item, bought while paid, as payID 11 with
     * payState 1. firstPay and secondPay are the log lines the SDK class writes for each pay call.
     */
    private static void purchases(String imsi, String sdk, String firstPay, String secondPay, Consumer<Boolean> setPaid) {
        airraidnewwx game = launch(imsi);
        game.send_bill_for_acepacks();
        // Runs the work the purchase posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstPay, lastLog(sdk));
        assertEquals("0 {\"payID\":\"2\",\"payState\":2}", lastCall());

        setPaid.accept(true);
        // The finally block resets the paid flag even when the purchase throws, so later purchases
        // start unpaid.
        try {
            game.send_bill_for_buyVip();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            setPaid.accept(false);
        }
        assertEquals(secondPay, lastLog(sdk));
        assertEquals("0 {\"payID\":\"11\",\"payState\":1}", lastCall());
    }

    @Test
    public void purchasesOnEachChannelReachTheGame() {
        // The three IMSIs select the three channels, and each SDK logs its own code for the same
        // item: item 11 becomes 011, 9011, or TOOL11 with price 15.
        purchases("460001234567890", "GameInterface", "pay 002", "pay 011", GameInterface::setPaid);
        purchases("460011234567890", "Utils", "pay 9002", "pay 9011", Utils::setPaid);
        purchases("460031234567890", "EgamePay", "pay TOOL2 price 20", "pay TOOL11 price 15", EgamePay::setPaid);

        // With no SIM there is no channel, so item 6 is expected to end with payState 2 without
        // any SDK pay call.
        airraidnewwx game = launch(null);
        game.send_bill_for_resurr();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 {\"payID\":\"6\",\"payState\":2}", lastCall());
    }

    @Test
    public void priceAndChannelQuery() {
        airraidnewwx game = launch("460031234567890");
        game.send_bill_for_buyVip();
        shadowOf(Looper.getMainLooper()).idle();
        // After item 11 is bought on channel 3, getPayPrice answers that item's price of 15, and
        // an unknown function name answers null.
        assertEquals("15", You2PayUtil.callFunction("getPayPrice"));
        assertEquals("80012345", You2PayUtil.callFunction("getChannel"));
        assertNull(You2PayUtil.callFunction("getPrice"));
        assertEquals(3, You2PayUtil.getPlatform());
    }

    @Test
    public void callbackWithoutDelayAnswersAtOnce() {
        // With delay false, the call goes straight to the shadowed native function, with no looper
        // step in between.
        assertEquals("native 7", J2C._callbackPlatformFunc(7, "{\"a\":1}", false));
        assertEquals("7 {\"a\":1}", lastCall());
    }

    @Test
    public void eachSdkAnswerReachesTheGameAsChannelThenStatus() {
        airraidnewwx game = launch("460001234567890");
        final List<String> finished = new ArrayList<>();
        // Replaces PayManager's game callback by reflection, so that each notification is recorded
        // as "billType,billStatus".
        ReflectionHelpers.setStaticField(PayManager.class, "callBack",
                (You2PayCallBack) (productId, billType, billStatus) -> finished.add(billType + "," + billStatus));

        CmGamePayCallback cmgame = new CmGamePayCallback();
        cmgame.onResult(GameInterface.PAY_SUCCESS, "001");
        cmgame.onResult(GameInterface.PAY_FAILED, "001");
        cmgame.onResult(GameInterface.PAY_CANCELLED, "001");
        UnipayResultListener unicom = new UnipayResultListener(game);
        unicom.payResult("9001", Utils.SUCCESS, "");
        unicom.payResult("9001", Utils.FAILED, "");
        unicom.payResult("9001", Utils.CANCEL, "");
        EgamePayCallback egame = new EgamePayCallback(game);
        egame.paySuccess("TOOL1");
        egame.payFailed("TOOL1", -1);
        egame.payCancel("TOOL1");
        // Success, failure and cancel arrive in call order as statuses 1, 2 and 3, tagged with
        // bill types 5, 2 and 3. The UI-thread posts are expected to have run already, since the
        // list is checked without idling the looper.
        assertEquals(List.of("5,1", "5,2", "5,3", "2,1", "2,2", "2,3", "3,1", "3,2", "3,3"), finished);
    }

    @Test
    public void onlyStatusOkIsPayState1() {
        airraidnewwx game = launch("460001234567890");
        // You2PayLinstener is an inner class, so it is created from the launched game instance.
        You2PayCallBack listener = game.new You2PayLinstener();
        listener.onBillingFinish("0", You2PayCallBack.BILL_TYPE_MIGUGAME, You2PayCallBack.BILL_STATUS_OK);
        assertTrue(lastCall().endsWith("\"payState\":1}"));
        listener.onBillingFinish("0", You2PayCallBack.BILL_TYPE_MIGUGAME, You2PayCallBack.BILL_STATUS_CANCEL);
        assertTrue(lastCall().endsWith("\"payState\":2}"));
        // Status 0 matches no known status and must not reach the native side, so the count stays
        // at two.
        listener.onBillingFinish("0", You2PayCallBack.BILL_TYPE_MIGUGAME, 0);
        assertEquals(2, ShadowJ2C.calls.size());
    }
}
