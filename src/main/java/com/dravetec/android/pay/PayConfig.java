package com.dravetec.android.pay;

/**
 * SDK计费配置: filled by PayManager from gameinfo.xml and the device, read by the pay and
 * report code.
 */
public final class PayConfig {

    // 游戏信息(gameinfo.xml).
    public static String appId;
    public static String gameName;
    public static String channelId;
    /** 电信渠道代码. */
    public static String egameKey;
    /** SDK服务器地址. */
    public static String serverUrl;
    /**
     * PayTask reads these arrays at payIndex, and it reads egameAliases and productPrices at the
     * same index, so their order must match.
     */
    public static String[] productIds;
    public static String[] productPrices;
    public static String[] cmgameCodes;
    public static String[] egameAliases;
    public static String[] unicomProductIds;

    // 计费通道: 0 none, 1 cmgame, 2 unicom, 3 egame.
    public static int payStatus = 0;
    /**
     * More than one channel can be enabled at once; payStatus alone picks the channel that pays.
     */
    public static boolean cmgameEnabled = false;
    public static boolean unicomEnabled = false;
    public static boolean egameEnabled = false;
    public static String channelTag = "";
    /**
     * This is an index into the arrays, not the item's number: cmgameCodes[10] holds "011".
     */
    public static int payIndex = 0;

    // 设备信息.
    public static String macAddress;
    public static String screenWidth;
    public static String screenHeight;
    public static String versionName;
    public static String packageName;

    /** 开关值: element 0 is the answer's status, 1 to 6 the switches. */
    public static String[] switchValues;

    private PayConfig() {}
}
