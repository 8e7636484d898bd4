/*
 * Sets up carrier billing for a game and starts purchases. On the first getInstance call it loads
 * product and pay-code tables from the asset dravetec/gameinfo.xml into PayConfig. It then picks
 * which of the cmgame, unicom and egame channels to enable from the SIM's IMSI and ICCID prefixes
 * or, failing those, from the current network's name, records device details, reports them when
 * online, initialises each enabled channel's SDK and starts a SwitchInitTask thread. pay stores
 * the product index and caller callback and runs a PayTask on the UI thread, and
 * notifyBillingFinish forwards the outcome to that callback. Most state lives in static fields
 * here and in PayConfig, so detection has to finish before channel initialisation, and the private
 * helpers rerun single steps of that sequence.
 */
package com.dravetec.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lylib.OBilling;
import com.unicom.dcLoader.Utils;
import com.dravetec.android.cmgame.CmGamePayCallback;
import com.dravetec.android.egame.EgamePayCallback;
import com.dravetec.android.sdk.You2PayCallBack;
import com.dravetec.android.unicom.UnipayResultListener;
import com.dravetec.android.util.NetworkUtil;
import com.dravetec.android.util.StreamUtil;
import com.dravetec.android.util.SwitchConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SDK计费接口.
 */
public final class PayManager {

    /**
     * Shared by every static helper for system services, assets and the display; it is overwritten
     * by each getInstance and pay call, so the latest caller's Activity is the one used.
     */
    public static Activity activity;

    /**
     * 调试用TAG.
     */
    public static final String LOG_TAG = "lumopay";

    /***
    * 计费回调对象
    */
    static GameInterface.IPayCallback payCallback;
    
    /**
     * Assigned only when unicom is enabled during setup; stays null otherwise.
     */
    Utils.UnipayPayResultListener unipayListener;
    /**
     * Assigned only when egame is enabled during setup; stays null otherwise.
     */
    EgamePayListener egamePayListener;
    /**
     * Result callback from the most recent pay call; notifyBillingFinish invokes it.
     */
    private static You2PayCallBack callBack;
    
    /**
     * Created once, under the class lock held by the synchronized getInstance.
     */
    private static PayManager instance;
    /**
     * Handler from the most recent getInstance call, kept statically.
     */
    static Handler handler;
    
    /**
     * Private so that the only instance comes from getInstance.
     */
    private PayManager() {}
    
    // 指定传入Activity
    public synchronized static PayManager getInstance(Activity atv,Handler outHandler) {
        
    	// activity and handler are replaced on every call, even after the singleton exists, so
    	// later static helpers act on the newest Activity.
    	activity = atv;
    	handler = outHandler;
    	
    	// Only the first call runs the setup below; later calls return the existing instance
    	// without re-reading assets, SIM or network state.
    	if(null == instance) {
    	    instance = new PayManager();
    	    
    	    try {
    	            // 游戏信息.
    	            String infoContent = StreamUtil.readString(activity.getAssets().open("dravetec/gameinfo.xml"));
    	    		// parseXml returns null on any parse failure, in which case PayConfig keeps
    	    		// its previous values.
    	    		Map<String, Object> map =  parseXml(infoContent);
    	    		
    	            if ( null != map ) {
    	        		// A tag missing from the XML gives null, which is stored as is. Array keys
    	        		// are cast to String[], a type they only have when their tag carries
    	        		// isarray="0"; otherwise the cast throws ClassCastException, caught below,
    	        		// leaving earlier fields assigned and later ones unchanged.
    	        		PayConfig.appId = (String) map.get("GAMEID");
    	        		PayConfig.gameName = (String) map.get("GAME_NAME");
    	        		PayConfig.channelId = (String) map.get("CHANNEL_ID");
    	        		PayConfig.egameKey = (String) map.get("EGAME_CHANNEL_ID");
    	        		PayConfig.serverUrl = (String) map.get("SDK_SERVER_URL");
    	        		PayConfig.productIds = (String[]) map.get("GOODS_NAME");
    	        		PayConfig.productPrices = (String[]) map.get("GOODS_PRICES");
    	        		PayConfig.cmgameCodes = (String[]) map.get("MIGU_GAME_PAYCODE");
    	        		PayConfig.egameAliases = (String[]) map.get("EGAME_PAYCODE");
    	        		PayConfig.unicomProductIds = (String[]) map.get("UNICOM_PAYCODE");
    	            }
    	        } catch (Exception ex) {
    	            // Any failure opening the asset, parsing or casting lands here; setup then
    	            // continues with whatever PayConfig already holds.
    	            Log.i(LOG_TAG, "初始化Lumo支付配置文件失败");
    	            Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
    	            toast.show();
    	        }
            
            // 检测网络.
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId returns null when no subscriber ID is available, leaving the choice
            // to the ICCID and network-name checks.
            String imsi = telephonyManager.getSubscriberId();
       
            if (null != imsi) {
                // The prefix groups are tested with else-if, so the IMSI enables at most one
                // channel: the first group sets cmgame and payStatus 1, the second unicom and 2,
                // the third egame and 3.
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    PayConfig.cmgameEnabled = true;
                    PayConfig.payStatus = 1;
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    PayConfig.unicomEnabled = true;
                    PayConfig.payStatus = 2;
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                    PayConfig.egameEnabled = true;
                    PayConfig.payStatus = 3;
                }
            }

            // 读取ICCID 辅助判断.
            String iccid = NetworkUtil.getIccid();
       
            // The ICCID check can enable a second channel on top of the IMSI result and overwrites
            // payStatus. Example: an IMSI in the first group gives cmgame with status 1; an ICCID
            // starting 898601 then also enables unicom and payStatus becomes 2. An ICCID whose
            // channel is already enabled changes nothing.
            if (null != iccid) {
                if (iccid.startsWith("898600") && !PayConfig.cmgameEnabled) {
                    PayConfig.cmgameEnabled = true;
                    PayConfig.payStatus = 1;
                } else if (iccid.startsWith("898601") && !PayConfig.unicomEnabled) {
                    PayConfig.unicomEnabled = true;
                    PayConfig.payStatus = 2;
                } else if (iccid.startsWith("898603") && !PayConfig.egameEnabled) {
                    PayConfig.egameEnabled = true;
                    PayConfig.payStatus = 3;
                }
            }

            // The network-name fallback, and with it channelTag, is computed only when neither
            // IMSI nor ICCID matched.
            if (PayConfig.payStatus == 0) {
                // currentNetwork becomes "WIFI" for an active Wi-Fi connection, otherwise the
                // active network's extra info (on mobile data, usually the APN name); it stays
                // null when nothing is active or available.
                NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                String currentNetwork = null;
               
                if (null != info && info.isAvailable()) {
                    if (info.getTypeName().equals("WIFI")){
                        currentNetwork = info.getTypeName();
                    }else{
                        currentNetwork = info.getExtraInfo();
                    }
                } 
              
                // Collects distinct names from all known networks by the same WIFI-or-extra-info
                // rule, skipping null extras, so a mobile APN is still found while Wi-Fi is
                // active.
                NetworkInfo[] infos = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
                List<String> networks = new ArrayList<String>();
               
                if (null != infos) {
                    for (int i = 0; i < infos.length; i++) {
                        NetworkInfo networkInfo = infos[i];
                        String network;
                        
                        if (networkInfo.getTypeName().equals("WIFI")){
                            network = networkInfo.getTypeName();
                        }else{
                            network = networkInfo.getExtraInfo();
                        }
                        
                        if (null != network && !networks.contains(network)) {
                            networks.add(network);
                        } 
                    } 
                } 
                
                // Wi-Fi fixes channelTag to "0" before the substitution below, so that tag is kept
                // even when currentNetwork is then replaced by a mobile name.
                if ("WIFI".equals(currentNetwork)) {
                    PayConfig.channelTag = "0";
                } 

                // When offline or on Wi-Fi with more than one known name, WIFI is dropped and the
                // first remaining name is used. Example: active WIFI with names [WIFI, cmnet]
                // gives cmnet, enabling cmgame with status 1 while channelTag stays "0"; with only
                // [WIFI] nothing changes and no channel is enabled.
                if (currentNetwork == null || currentNetwork.equals("WIFI")) {
                    if (networks.size() > 1) {
                        networks.remove("WIFI");
                        currentNetwork = networks.get(0);
                    }
                }
            
                if (PayConfig.payStatus == 0) {
                  
                    // Names are compared case-sensitively, so a name in a different case matches
                    // no group and payStatus stays 0 with no channel enabled.
                    if ("3gwap".equals(currentNetwork) || "uniwap".equals(currentNetwork) 
                            || "3gnet".equals(currentNetwork) || "uninet".equals(currentNetwork)) {
                        // 检测为联通,但未检测到SIM卡.
                        PayConfig.unicomEnabled = true;
                        PayConfig.payStatus = 2;
                        
                    } else if ("cmnet".equals(currentNetwork) || "cmwap".equals(currentNetwork)) {
                        // 检测为移动,但未检测到SIM卡.
                        PayConfig.cmgameEnabled = true;
                        PayConfig.payStatus = 1;
                       
                    } else if ("ctnet".equals(currentNetwork) || "ctwap".equals(currentNetwork)) {
                        // 检测为电信,但未检测到SIM卡.
                        PayConfig.egameEnabled = true;
                        PayConfig.payStatus = 3;
                        
                    }
                }
            
                // channelTag is only assigned while still empty, so the Wi-Fi "0" above survives.
                // Mapping: cmnet 1, cmwap 2, 3gnet or uninet 3, 3gwap or uniwap 4, ctnet 5, ctwap
                // 6; any other name leaves it empty.
                if ("".equals(PayConfig.channelTag)) {
                    if ("cmnet".equals(currentNetwork)) {
                        PayConfig.channelTag = "1";
                        
                    } else if ("cmwap".equals(currentNetwork)) {
                        PayConfig.channelTag = "2";
                       
                    } else if ("3gnet".equals(currentNetwork) ||"uninet".equals(currentNetwork)) {
                        PayConfig.channelTag = "3";
                        
                    } else if ("3gwap".equals(currentNetwork) ||"uniwap".equals(currentNetwork)) {
                        PayConfig.channelTag = "4";
                       
                    } else if ("ctnet".equals(currentNetwork)) {
                        PayConfig.channelTag = "5";
                        
                    } else if ("ctwap".equals(currentNetwork)) {
                        PayConfig.channelTag = "6";
                        
                    }
                }
            }
            
            // 读取WIFI连接的MAC地址.
            WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
       
            // Colons are stripped from the reported MAC, so six colon-separated pairs become one
            // twelve-character string; a null or empty value leaves PayConfig.macAddress
            // untouched.
            if (null != wifi) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                
                if (null != wifiInfo) {
                    String macAddress = wifiInfo.getMacAddress();
                    
                    if (!TextUtils.isEmpty(macAddress)) {
                        //去掉mac地址中的冒号
                        macAddress = macAddress.replace(":", "");
                        PayConfig.macAddress = macAddress;
                    } 
                }
            } 
            
            // 获得屏幕分辨率.
            DisplayMetrics disMetrics = new DisplayMetrics();
            // Width and height are the default display's pixel sizes at setup time, stored as
            // decimal strings.
            activity.getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
            PayConfig.screenWidth = String.valueOf(disMetrics.widthPixels);
            PayConfig.screenHeight = String.valueOf(disMetrics.heightPixels);
            
            // 检测开关值.
            SwitchConfig switchConfig = new SwitchConfig();
            
            // The switch config file is created only when absent, so values already on disk are
            // kept.
            if (!switchConfig.exists(SwitchConfig.configFile)) {
                switchConfig.create();
            } 

            // 取得应用版本号和包名.
    	    try {
                PackageManager pm = activity.getPackageManager();
                // Looks up this app's own package; on NameNotFoundException versionName becomes an
                // empty string while packageName keeps its earlier value.
                PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
                String version = pi.versionName;
                String pakageName = pi.packageName;
                Log.i("JgetVersion", "version :" + version);
                Log.i("pakageName", "pakageName :" + pakageName);
                PayConfig.versionName = version;
                PayConfig.packageName = pakageName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                PayConfig.versionName = "";
            }

            // 上报设备信息.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                NetworkUtil.reportDeviceInfo();
                
                SharedPreferences preferences = activity.getSharedPreferences("you2gamesdk", Context.MODE_PRIVATE);
                String oldIccid = preferences.getString("iccid", null);
                
                if (oldIccid == null) {
                    NetworkUtil.reportIccid();
                }
            }
            
            
            // 初始化计费模块.
            // cmgame
            if (PayConfig.cmgameEnabled) {
                // Each flag set by detection gates its SDK's initialisation, which is why
                // detection comes first; two channels are initialised when IMSI and ICCID point to
                // different ones. The cmgame callback is kept statically in payCallback.
                GameInterface.initializeApp(activity);
                OBilling.init(activity);
                payCallback = new CmGamePayCallback();
            }
            // egame
            if (PayConfig.egameEnabled) {
                EgamePay.init(activity);
                // The egame and unicom listeners live on the singleton, reached through instance
                // because this method is static.
                instance.egamePayListener = new EgamePayCallback(activity);
            }
            // unicom
            if (PayConfig.unicomEnabled) {
                instance.unipayListener = new UnipayResultListener(activity);
            }
            // 启动开关线程.
            SwitchInitTask switchTask = new SwitchInitTask(instance);
            // SwitchInitTask runs on its own thread with the singleton, so getInstance returns
            // without waiting for it.
            new Thread(switchTask).start();
    	}
        return instance;
    }

    private static String getConfigValue(int index) {
        
        // Switch values are offset by one: index i reads switchValues[i + 1], so at least i + 2
        // entries are needed. Example: index 0 needs length 2 and returns element 1; a null or
        // shorter array gives the default "0".
        if (PayConfig.switchValues == null || PayConfig.switchValues.length < index + 2) {
            return "0";
        } 
        
        return PayConfig.switchValues[index + 1];
    }
    
    /**
     * 解析游戏配置XML信息.
     */
    private static Map<String, Object> parseXml(String xml) {
        // Flattens the config into tag name to value: a tag with isarray="0" maps to a String[] of
        // its comma-separated parts, each trimmed, any other tag to its trimmed text. Example:
        // <GOODS_PRICES isarray="0">100, 200</GOODS_PRICES> gives [100, 200]. Any exception, such
        // as malformed XML or a leaf holding child elements, makes the whole result null.
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The string is encoded with the platform default charset and parsed as utf-8; on
            // Android the default is UTF-8, so both agree.
            byte[] xmlAry = xml.getBytes();
            parser.setInput(new ByteArrayInputStream(xmlAry), "utf-8");
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String key = "";
                switch (event) {
                    case XmlPullParser.START_TAG:
                        key = parser.getName();
                        // The data wrapper is not stored. This next() plus the loop's next()
                        // advance two events, so the event directly after <data> is never
                        // examined; it has to be whitespace text, not the first entry.
                        if ("data".equals(key)) {
                            parser.next();
                            break;
                        }
                        String isArray = "";
                        if (parser.getAttributeCount() > 0) {
                            // getAttributeValue returns null when other attributes exist but
                            // isarray does not; like the empty default, that falls through to the
                            // plain-string case.
                            isArray = parser.getAttributeValue(null, "isarray");
                        }
                        // nextText leaves the parser on this element's end tag, which the loop's
                        // next() then steps past.
                        String value = parser.nextText().trim();
                        if ("0".equals(isArray)) {
                            // Splitting comes before trimming, so spaces around commas are removed
                            // from each part; empty text yields a one-element array holding an
                            // empty string.
                            String[] valArray = value.split(",");
                            for (int i = 0; i < valArray.length; i++) {
                                valArray[i] = valArray[i].trim();
                            }
                            // A repeated tag name replaces the earlier entry, so its last
                            // occurrence wins.
                            map.put(key, valArray);
                        } else {
                            map.put(key, value);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

    // 发起支付.
    public final void pay(String index, Activity atv, You2PayCallBack payCallBack) {

        // Replaces the shared activity and the static callback, so only the latest pay call
        // receives the result passed to notifyBillingFinish.
        activity = atv;
        callBack = payCallBack;
        Log.i("支付::::", "java支付接口被调用,标识号:" + index);
        Log.i("LumoPay-startPay", "activity:" + activity.getClass().getSimpleName());
        // index must be a decimal integer string; anything else throws NumberFormatException
        // before the task is posted. The stored payIndex later indexes the per-product arrays,
        // e.g. getGoodsPrice reads productPrices[payIndex].
        PayConfig.payIndex = Integer.valueOf(index);
        
        PayTask payTask = new PayTask(this);
        // runOnUiThread runs PayTask immediately when pay is already on the UI thread and
        // otherwise queues it.
        activity.runOnUiThread(payTask);
    }
    
    public static void notifyBillingFinish(int result, int paytype) {
        // Relies on callBack saved by a prior pay call; passes payIndex as a string, then paytype,
        // then result.
        callBack.onBillingFinish(String.valueOf(PayConfig.payIndex), paytype, result);
    }
    
    /**
     * Repeats the first-call setup of getInstance against this instance: config, detection, device
     * details, reporting, channel init and the switch thread. Its config step skips
     * EGAME_CHANNEL_ID and SDK_SERVER_URL, so egameKey and serverUrl keep earlier values, and each
     * run initialises enabled SDKs again.
     */
    private void initPayEnvironment() {

        
        try {
            // 游戏信息.
            String infoContent = StreamUtil.readString(activity.getAssets().open("dravetec/gameinfo.xml"));
            // A null map, from a parse failure, leaves every PayConfig field as it was.
            Map<String, Object> map = parseXml(infoContent);
    		
            if (map != null) {
        		PayConfig.appId = (String) map.get("GAMEID");
        		PayConfig.gameName = (String) map.get("GAME_NAME");
        		PayConfig.channelId = (String) map.get("CHANNEL_ID");
        		PayConfig.productIds = (String[]) map.get("GOODS_NAME");
        		PayConfig.productPrices = (String[]) map.get("GOODS_PRICES");
        		PayConfig.cmgameCodes = (String[]) map.get("MIGU_GAME_PAYCODE");
        		PayConfig.egameAliases = (String[]) map.get("EGAME_PAYCODE");
        		PayConfig.unicomProductIds = (String[]) map.get("UNICOM_PAYCODE");
            }
        } catch (Exception ex) {
            Log.i(LOG_TAG, "初始化Lumo支付配置文件失败");
            Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            toast.show();
        }
        
        // 检测网络.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
       
        // A null IMSI skips directly to the ICCID check; only the leading digits are compared.
        if (null != imsi) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                PayConfig.cmgameEnabled = true;
                PayConfig.payStatus = 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                PayConfig.unicomEnabled = true;
                PayConfig.payStatus = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                PayConfig.egameEnabled = true;
                PayConfig.payStatus = 3;
            }
        }

        // 读取ICCID 辅助判断.
        String iccid = NetworkUtil.getIccid();
       
        // Example: with egame already enabled by the IMSI, an ICCID starting 898603 matches no
        // branch and payStatus stays 3.
        if (null != iccid) {
            if (iccid.startsWith("898600") && !PayConfig.cmgameEnabled) {
                PayConfig.cmgameEnabled = true;
                PayConfig.payStatus = 1;
            } else if (iccid.startsWith("898601") && !PayConfig.unicomEnabled) {
                PayConfig.unicomEnabled = true;
                PayConfig.payStatus = 2;
            } else if (iccid.startsWith("898603") && !PayConfig.egameEnabled) {
                PayConfig.egameEnabled = true;
                PayConfig.payStatus = 3;
            }
        }

        // Detection flags are only ever set to true, never cleared, so repeated runs can
        // accumulate enabled channels.
        if (PayConfig.payStatus == 0) {
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String currentNetwork = null;
           
            if (null != info && info.isAvailable()) {
                if (info.getTypeName().equals("WIFI")){
                    currentNetwork = info.getTypeName();
                }else{
                    currentNetwork = info.getExtraInfo();
                }
            } 
          
            NetworkInfo[] infos = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            List<String> networks = new ArrayList<String>();
           
            if (null != infos) {
                for (int i = 0; i < infos.length; i++) {
                    String network;
                    NetworkInfo networkInfo = infos[i];
                    
                    if (networkInfo.getTypeName().equals("WIFI")){
                        network = networkInfo.getTypeName();
                    }else{
                        network = networkInfo.getExtraInfo();
                    }
                    
                    if (null != network && !networks.contains(network)) {
                        networks.add(network);
                    } 
                } 
            } 
            
            if ("WIFI".equals(currentNetwork)) {
                PayConfig.channelTag = "0";
            } 

            // Example: when offline with the single name [cmwap], the list size is 1, so
            // currentNetwork stays null and no channel or tag is set.
            if (currentNetwork == null || currentNetwork.equals("WIFI")) {
                if (networks.size() > 1) {
                    networks.remove("WIFI");
                    currentNetwork = networks.get(0);
                }
            }
        
            if (PayConfig.payStatus == 0) {
              
                if ("3gwap".equals(currentNetwork) || "uniwap".equals(currentNetwork) 
                        || "3gnet".equals(currentNetwork) || "uninet".equals(currentNetwork)) {
                    // 检测为联通,但未检测到SIM卡.
                    PayConfig.unicomEnabled = true;
                    PayConfig.payStatus = 2;
                    
                } else if ("cmnet".equals(currentNetwork) || "cmwap".equals(currentNetwork)) {
                    // 检测为移动,但未检测到SIM卡.
                    PayConfig.cmgameEnabled = true;
                    PayConfig.payStatus = 1;
                   
                } else if ("ctnet".equals(currentNetwork) || "ctwap".equals(currentNetwork)) {
                    // 检测为电信,但未检测到SIM卡.
                    PayConfig.egameEnabled = true;
                    PayConfig.payStatus = 3;
                    
                }
            }
        
            // Only names that match one of the six cases produce a tag; a null currentNetwork
            // leaves channelTag as it was.
            if ("".equals(PayConfig.channelTag)) {
                if ("cmnet".equals(currentNetwork)) {
                    PayConfig.channelTag = "1";
                    
                } else if ("cmwap".equals(currentNetwork)) {
                    PayConfig.channelTag = "2";
                   
                } else if ("3gnet".equals(currentNetwork) ||"uninet".equals(currentNetwork)) {
                    PayConfig.channelTag = "3";
                    
                } else if ("3gwap".equals(currentNetwork) ||"uniwap".equals(currentNetwork)) {
                    PayConfig.channelTag = "4";
                   
                } else if ("ctnet".equals(currentNetwork)) {
                    PayConfig.channelTag = "5";
                    
                } else if ("ctwap".equals(currentNetwork)) {
                    PayConfig.channelTag = "6";
                    
                }
            }
        }

        // 读取WIFI连接的MAC地址.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
       
        if (null != wifi) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            
            if (null != wifiInfo) {
                String macAddress = wifiInfo.getMacAddress();
                
                if (!TextUtils.isEmpty(macAddress)) {
                    //去掉mac地址中的冒号
                    macAddress = macAddress.replace(":", "");
                    PayConfig.macAddress = macAddress;
                } 
            }
        } 
        
        // 获得屏幕分辨率.
        DisplayMetrics disMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
        PayConfig.screenWidth = String.valueOf(disMetrics.widthPixels);
        PayConfig.screenHeight = String.valueOf(disMetrics.heightPixels);
        
        // 检测开关值.
        SwitchConfig switchConfig = new SwitchConfig();
        
        if (!switchConfig.exists(SwitchConfig.configFile)) {
            switchConfig.create();
        } 

        // 取得应用版本号和包名.
        String version;
        String pakageName;
        // version and pakageName are declared outside the try but only used inside it; the catch
        // clears versionName and leaves packageName unchanged.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            version = pi.versionName;
            pakageName = pi.packageName;
            Log.i("JgetVersion", "version :" + version);
            Log.i("pakageName", "pakageName :" + pakageName);
            PayConfig.versionName = version;
            PayConfig.packageName = pakageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            PayConfig.versionName = "";
        }

        // 上报设备信息.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            NetworkUtil.reportDeviceInfo();
            
            // The preferences lookup returns null when no iccid has been stored, which triggers
            // reportIccid.
            SharedPreferences preferences = activity.getSharedPreferences("you2gamesdk", Context.MODE_PRIVATE);
            String oldIccid = preferences.getString("iccid", null);
            
            if (oldIccid == null) {
                NetworkUtil.reportIccid();
            }
        }
        
        
        // 初始化计费模块.
        // cmgame
        if (PayConfig.cmgameEnabled) {
            // Only channels whose flag is set reach their SDK init; with no flag set nothing is
            // initialised and the listeners keep their previous values.
            GameInterface.initializeApp(activity);
            OBilling.init(activity);
            payCallback = new CmGamePayCallback();
        }
        // egame
        if (PayConfig.egameEnabled) {
            EgamePay.init(activity);
            egamePayListener = new EgamePayCallback(activity);
        }
        // unicom
        if (PayConfig.unicomEnabled) {
            unipayListener = new UnipayResultListener(activity);
        }
        // 启动开关线程.
        SwitchInitTask switchTask = new SwitchInitTask(this);
        // Every call starts another SwitchInitTask thread bound to this instance.
        new Thread(switchTask).start();
        
    }    
    
    private static void refreshScreenSize() {
        // Re-reads the default display so screenWidth and screenHeight reflect it at the time of
        // the call.
        DisplayMetrics disMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
        PayConfig.screenWidth = String.valueOf(disMetrics.widthPixels);
        PayConfig.screenHeight = String.valueOf(disMetrics.heightPixels);
    }
    
    private static void refreshMacAddress() {
        // Updates macAddress only when the current Wi-Fi info reports a non-empty value, so an
        // earlier value survives otherwise.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
       
        if (null != wifi) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            
            if (null != wifiInfo) {
                String macAddress = wifiInfo.getMacAddress();
                
                if (!TextUtils.isEmpty(macAddress)) {
                    //去掉mac地址中的冒号
                    macAddress = macAddress.replace(":", "");
                    PayConfig.macAddress = macAddress;
                } 
            }
        } 
    }
    
    private void startListenerThread() {
        
        // Each call starts a separate background thread running SwitchInitTask with this instance.
        SwitchInitTask switchTask = new SwitchInitTask(this);
        new Thread(switchTask).start();
    }

    private void initChannels() {
        // Initialises the SDK of each channel whose flag is set, so a detection step has to run
        // first.
        if (PayConfig.cmgameEnabled) {
            GameInterface.initializeApp(activity);
            OBilling.init(activity);
            payCallback = new CmGamePayCallback();
            
        }
        
        if (PayConfig.egameEnabled) {
            EgamePay.init(activity);
            egamePayListener = new EgamePayCallback(activity);
            
        }
        
        if (PayConfig.unicomEnabled) {
            unipayListener = new UnipayResultListener(activity);
            
        }
    }

    
    private static Activity getActivity() {
        
        // Returns whichever Activity the latest getInstance or pay call stored.
        return activity;
    }
    
    private static String getGoodsPrice() {
        // Needs productPrices loaded and payIndex from 0 to length - 1; e.g. payIndex 2 with three
        // prices returns the third. A null array or an out-of-range index throws.
        return PayConfig.productPrices[PayConfig.payIndex];
    }
    
    private static String getChannelId() {
        // Returns CHANNEL_ID from the config, or null when the tag was absent.
        return PayConfig.channelId;
    }
    
    private static int getPayType() {
        // The code sets 1 for cmgame, 2 for unicom and 3 for egame, and treats 0 as nothing
        // detected.
        return PayConfig.payStatus;
    }
    
    
    private static void detectOperator() {
        
        // Runs only the IMSI, ICCID and network-name detection, without config loading, device
        // details or SDK init.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
           
        if (null != imsi) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                PayConfig.cmgameEnabled = true;
                PayConfig.payStatus = 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                PayConfig.unicomEnabled = true;
                PayConfig.payStatus = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                PayConfig.egameEnabled = true;
                PayConfig.payStatus = 3;
            }
        }

        String iccid = NetworkUtil.getIccid();
            
        if (null != iccid) {
            // As in setup, an ICCID can enable a second channel and overwrite payStatus with its
            // own value.
            if (iccid.startsWith("898600") && !PayConfig.cmgameEnabled) {
                PayConfig.cmgameEnabled = true;
                PayConfig.payStatus = 1;
            } else if (iccid.startsWith("898601") && !PayConfig.unicomEnabled) {
                PayConfig.unicomEnabled = true;
                PayConfig.payStatus = 2;
            } else if (iccid.startsWith("898603") && !PayConfig.egameEnabled) {
                PayConfig.egameEnabled = true;
                PayConfig.payStatus = 3;
            }
        }

        // Network names are consulted only when neither SIM prefix matched.
        if (PayConfig.payStatus == 0) {
            String currentNetwork = null;
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
           
            if (null != info && info.isAvailable()) {
                if (info.getTypeName().equals("WIFI")){
                    currentNetwork = info.getTypeName();
                }else{
                    currentNetwork = info.getExtraInfo();
                }
            } 
          
            NetworkInfo[] infos = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            List<String> networks = new ArrayList<String>();
           
            if (null != infos) {
                for (int i = 0; i < infos.length; i++) {
                    NetworkInfo networkInfo = infos[i];
                    String network ;
                    if (networkInfo.getTypeName().equals("WIFI")){
                        network = networkInfo.getTypeName();
                    }else{
                        network = networkInfo.getExtraInfo();
                    }
                    
                    if (null != network && !networks.contains(network)) {
                        networks.add(network);
                    } 
                } 
            } 
            
            if ("WIFI".equals(currentNetwork)) {
                PayConfig.channelTag = "0";
            } 

            // A null or Wi-Fi currentNetwork is replaced only when the list holds more than one
            // distinct name.
            if (currentNetwork == null || currentNetwork.equals("WIFI")) {
                if (networks.size() > 1) {
                    networks.remove("WIFI");
                    currentNetwork = networks.get(0);
                }
            }
        
            if (PayConfig.payStatus == 0) {
              
                if ("3gwap".equals(currentNetwork) || "uniwap".equals(currentNetwork) 
                        || "3gnet".equals(currentNetwork) || "uninet".equals(currentNetwork)) {
                    // 检测为联通,但未检测到SIM卡.
                    PayConfig.unicomEnabled = true;
                    PayConfig.payStatus = 2;
                    
                } else if ("cmnet".equals(currentNetwork) || "cmwap".equals(currentNetwork)) {
                    // 检测为移动,但未检测到SIM卡.
                    PayConfig.cmgameEnabled = true;
                    PayConfig.payStatus = 1;
                   
                } else if ("ctnet".equals(currentNetwork) || "ctwap".equals(currentNetwork)) {
                    // 检测为电信,但未检测到SIM卡.
                    PayConfig.egameEnabled = true;
                    PayConfig.payStatus = 3;
                    
                }
            }
        
            if ("".equals(PayConfig.channelTag)) {
                if ("cmnet".equals(currentNetwork)) {
                    PayConfig.channelTag = "1";
                    
                } else if ("cmwap".equals(currentNetwork)) {
                    PayConfig.channelTag = "2";
                   
                } else if ("3gnet".equals(currentNetwork) ||"uninet".equals(currentNetwork)) {
                    PayConfig.channelTag = "3";
                    
                } else if ("3gwap".equals(currentNetwork) ||"uniwap".equals(currentNetwork)) {
                    PayConfig.channelTag = "4";
                   
                } else if ("ctnet".equals(currentNetwork)) {
                    PayConfig.channelTag = "5";
                    
                } else if ("ctwap".equals(currentNetwork)) {
                    PayConfig.channelTag = "6";
                    
                }
            }
        }
    }

    
    private static void detectNetworkType() {
        String currentNetwork = null;
        // Unlike detectOperator, this always recomputes currentNetwork, and may set channelTag to
        // "0" for Wi-Fi even after a SIM prefix chose a channel.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      
        if (null != info && info.isAvailable()) {
            if(info.getTypeName().equals("WIFI")){
                currentNetwork = info.getTypeName();
            }else{
                currentNetwork = info.getExtraInfo();
            }
        } 
    
        NetworkInfo[] infos = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        List<String> networks = new ArrayList<String>();
       
        if (null != infos) {
            for (int i = 0; i < infos.length; i++) {
                NetworkInfo networkInfo = infos[i];
                String network;
                
                if(networkInfo.getTypeName().equals("WIFI")){
                    network = networkInfo.getTypeName();
                }else{
                    network = networkInfo.getExtraInfo();
                }
                
                if (null != network && !networks.contains(network)) {
                    networks.add(network);
                } 
            } 
        } 
      
        if ("WIFI".equals(currentNetwork)) {
            PayConfig.channelTag = "0";
        } 
        
        if (currentNetwork == null || currentNetwork.equals("WIFI")) {
            if (networks.size() > 1) {
                networks.remove("WIFI");
                currentNetwork = networks.get(0);
            }
        }
        
        // Enabling a channel from the name still requires payStatus 0, so an earlier SIM match is
        // never overridden here.
        if (PayConfig.payStatus == 0) {
            
            if ("3gwap".equals(currentNetwork) || "uniwap".equals(currentNetwork) 
                    || "3gnet".equals(currentNetwork) || "uninet".equals(currentNetwork)) {
                // 检测为联通,但未检测到SIM卡.
                PayConfig.unicomEnabled = true;
                PayConfig.payStatus = 2;
                
            } else if ("cmnet".equals(currentNetwork) || "cmwap".equals(currentNetwork)) {
                // 检测为移动,但未检测到SIM卡.
                PayConfig.cmgameEnabled = true;
                PayConfig.payStatus = 1;
                
            } else if ("ctnet".equals(currentNetwork) || "ctwap".equals(currentNetwork)) {
                // 检测为电信,但未检测到SIM卡.
                PayConfig.egameEnabled = true;
                PayConfig.payStatus = 3;
                
            }
        }
        
        if ("".equals(PayConfig.channelTag)) {
            if ("cmnet".equals(currentNetwork)) {
                PayConfig.channelTag = "1";
                
            } else if ("cmwap".equals(currentNetwork)) {
                PayConfig.channelTag = "2";
                
            } else if ("3gnet".equals(currentNetwork) ||"uninet".equals(currentNetwork)) {
                PayConfig.channelTag = "3";
                
            } else if ("3gwap".equals(currentNetwork) ||"uniwap".equals(currentNetwork)) {
                PayConfig.channelTag = "4";
                
            } else if ("ctnet".equals(currentNetwork)) {
                PayConfig.channelTag = "5";
                
            } else if ("ctwap".equals(currentNetwork)) {
                PayConfig.channelTag = "6";
                
            }
        }
    }
    
    private static List<String> getNetworkTypes() {
      
        // Returns distinct names in the order getAllNetworkInfo lists them: WIFI for Wi-Fi
        // entries, extra info for others, with null extras skipped; the list is empty when nothing
        // is reported.
        NetworkInfo[] infos = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
       
        List<String> networks = new ArrayList<String>();
       
        if (null != infos) {
            
            for (int i = 0; i < infos.length; i++) {
                NetworkInfo networkInfo = infos[i];
                String network;
                
                if(networkInfo.getTypeName().equals("WIFI")){
                    network = networkInfo.getTypeName();
                }else{
                    network = networkInfo.getExtraInfo();
                }
                
                if (null != network && !networks.contains(network)) {
                    networks.add(network);
                } 
            } 
        }
        
        return networks;
    }
    
    private static String getActiveNetworkType() {
        String currentNetwork = null;
        // Returns "WIFI", the active network's extra info (which may itself be null), or null when
        // no active network is available.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
       
        if (null != info && info.isAvailable()) {
            
            if(info.getTypeName().equals("WIFI")){
                currentNetwork = info.getTypeName();
            }else{
                currentNetwork = info.getExtraInfo();
            }
        }
        
        return currentNetwork;
    }
    
    private static void loadGameInfo() {

        try {
            // 游戏信息.
            String infoContent = StreamUtil.readString(activity.getAssets().open("dravetec/gameinfo.xml"));
            Map<String, Object> map = parseXml(infoContent);
            if (null != map) {
        		PayConfig.appId = (String) map.get("GAMEID");
        		PayConfig.gameName = (String) map.get("GAME_NAME");
        		PayConfig.channelId = (String) map.get("CHANNEL_ID");
        		PayConfig.productIds = (String[]) map.get("GOODS_NAME");
        		PayConfig.productPrices = (String[]) map.get("GOODS_PRICES");
        		PayConfig.cmgameCodes = (String[]) map.get("MIGU_GAME_PAYCODE");
        		PayConfig.egameAliases = (String[]) map.get("EGAME_PAYCODE");
        		PayConfig.unicomProductIds = (String[]) map.get("UNICOM_PAYCODE");
            }
        } catch (Exception ex) {
            Log.i(LOG_TAG, "初始化Lumo支付配置文件失败");
            Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
}
