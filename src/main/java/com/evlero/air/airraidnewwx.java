/*
 * Hosts the cocos2d-x game as an Android activity and routes its purchases to You2PayUtil.
 * onCreate stores the activity in the static instance, sets at most one of three static SIM flags
 * from the subscriber ID, and initializes the payment SDK; getImsiInfo later turns those flags
 * into a code string. Each send_bill_for_* method posts a message whose what is an INT_BILLING_*
 * id to handler. The handler stores that id in goodsId and maps it to the matching Y_BILLING_*
 * code for showBillingDialog. The SDK reports back through You2PayLinstener, and onPayCallBack
 * sends goodsId and a pay state to native code via J2C on the GL thread.
 */
package com.evlero.air;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.evlero.air.j2c.J2C;
import com.dravetec.android.sdk.You2PayCallBack;
import com.dravetec.android.sdk.You2PayUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class airraidnewwx extends Cocos2dxActivity{
	/**
	 * onCreate sets at most one of these, since its prefix checks form an else-if chain. All stay
	 * false if the subscriber ID is null or matches none of the listed prefixes. They are static
	 * so getImsiInfo can read them without an instance.
	 */
	private static boolean isChinaMobile=false,isChinaUnicom=false,isChinaTelecom=false;
	public airraidnewwx(){
	    
    }
	//计费数据
	public final static int INT_BILLING_BASE =0;
	public final static int INT_BILLING_XIANSHIPACKS =INT_BILLING_BASE+1;
	public final static int INT_BILLING_CHAOZHIPACKS =INT_BILLING_BASE+2;
	public final static int INT_BILLING_HONORPACKS =INT_BILLING_BASE+3;
	public final static int INT_BILLING_INVIN =INT_BILLING_BASE+4;
	public final static int INT_BILLING_REFLECT =INT_BILLING_BASE+5;
	public final static int INT_BILLING_RESURR =INT_BILLING_BASE+6;
	public final static int INT_BILLING_1QGOLD =INT_BILLING_BASE+7;
	public final static int INT_BILLING_2QGOLD =INT_BILLING_BASE+8;
	public final static int INT_BILLING_3QGOLD =INT_BILLING_BASE+9;
	public final static int INT_BILLING_ONEKEYFULL =INT_BILLING_BASE+10;
	public final static int INT_BILLING_VIP = INT_BILLING_BASE+11;
	//
	public final static String Y_BILLING_XIANSHIPACKS ="0";
	/**
	 * These are the codes given to You2PayUtil.pay. Each equals its INT_BILLING_ counterpart minus
	 * one: XIANSHIPACKS 1 maps to "0", and VIP 11 maps to "10".
	 */
	public final static String Y_BILLING_CHAOZHIPACKS ="1";
	public final static String Y_BILLING_HONORPACKS ="2";
	public final static String Y_BILLING_INVIN ="3";
	public final static String Y_BILLING_REFLECT ="4";
	public final static String Y_BILLING_RESURR ="5";
	public final static String Y_BILLING_1QGOLD ="6";
	public final static String Y_BILLING_2QGOLD ="7";
	public final static String Y_BILLING_3QGOLD ="8";
	public final static String Y_BILLING_ONEKEYFULL ="9";
	public final static String Y_BILLING_VIP ="10";
	
    static
    {
        // The static block runs once, when the class is first initialized, so the native methods
        // declared here are bound before any instance exists.
        System.loadLibrary("cocos2dcpp"); // 加载库文件libcocos2dcpp.so
    }
    
    /**
     * Vibration length in milliseconds, as Vibrator.vibrate(long) takes it.
     */
    private static final long SHAKE_PHONE_TIME = 300;
    /**
     * Set in onCreate and never cleared here. Until the first onCreate, getActivity and
     * getInstance return null and the send_bill_for_* methods do nothing.
     */
    private static airraidnewwx instance  = null;
    
    /**
     * Always this activity once onCreate has run; vibrateThePhone and handler read it.
     */
    private Context mContext;
    
    /**
     * Holds the id of the last product dispatched by handler. onPayCallBack reports whatever value
     * it holds when the SDK result arrives.
     */
    private int goodsId = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	// instance is published before the SDK is initialized, so static callers can reach the
    	// activity as soon as onCreate has begun.
    	instance = this;
    	mContext = this;
	    System.out.println("******AirRaidNewWX::onCreate*****");
	    
	    TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    // getSubscriberId can return null, for example with no SIM. In that case the flags keep
	    // their false defaults.
	    String imsi = telManager.getSubscriberId();
	    if (imsi!=null) {
	        // Only the first matching prefix group sets a flag; the later groups are not checked.
	        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
	            isChinaMobile = true;
	            
	        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
	            isChinaUnicom = true;
	            
	        } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
	            isChinaTelecom = true;
	        } 
	    }
	    
	    // The only message this SDK handler reacts to is what == 1, and it just prints. Every
	    // other message is ignored.
	    You2PayUtil.init(this, new Handler() {
	        
	        @Override
	        public void handleMessage(Message msg) {
	            
	            switch(msg.what) {
	            case 1:
	                System.out.println("xxxx");
	                break;
	            }
	        }
	    });
    }
    
    /**
     * Returns "1", "2" or "3" for the first of isChinaMobile, isChinaUnicom and isChinaTelecom
     * that is true, otherwise "0". J2C returns this string for function id 30.
     */
    public static String getImsiInfo() {
        
        String simCard = "0";
        
	      if (isChinaMobile) {
	          
	          simCard = "1";
	          
	      } else if (isChinaUnicom) {
	          
	          simCard = "2";
	          
	      } else if (isChinaTelecom) {
	          
	          simCard = "3";
	      } 
	      
	      System.out.println("************simCard********** ==" + simCard);
	      
      return simCard;
    }
    
    
    
    /**
     * Returns the same reference as getActivity, typed as Object; it is null until onCreate has
     * run.
     */
    public static Object getInstance(){
        return instance;
    }
    
    public static airraidnewwx getActivity(){
    	return instance;
    }
    
    /**
     * Reads mContext, so calling it before onCreate throws NullPointerException.
     */
    public void vibrateThePhone(){
    	//震动
 	   Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
 	   vibrator.vibrate(SHAKE_PHONE_TIME);  
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
         Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
         // The alpha size of 0 gives the surface no alpha channel.
         glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8); // RGB565，16位深度，8位模板
         return glSurfaceView;
    }
    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    /**
     * The context argument is not read. The payment always runs against this activity, with a new
     * You2PayLinstener for each call.
     */
    public void showBillingDialog(Context context,String nType) {
        System.out.println("******payCallback::nType ==**********"+nType); 
        You2PayUtil.pay(nType, this, new You2PayLinstener());
    }
    
    /**
     * Builds {"payID": goodsId as a string, "payState": 1 on success, 2 otherwise}. For goodsId 7
     * on success that is {"payID":"7","payState":1}. It sends this as function id 0 with isDelay
     * true, so native code receives it on the GL thread. If building the JSON or the bridge call
     * throws, the exception is printed and no result reaches native code.
     */
    public void onPayCallBack(boolean isSuccess) {
        JSONObject json = new JSONObject();
        if(isSuccess){
            try{
                json.put("payID", String.valueOf(goodsId));
                json.put("payState", 1);
                J2C._callbackPlatformFunc(0, json.toString(), true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            try{
                json.put("payID", String.valueOf(goodsId));
                json.put("payState", 2);
                J2C._callbackPlatformFunc(0, json.toString(), true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A billStatus of 1 reports success and 2 or 3 report failure. Any other status produces no
     * callback to native code.
     */
    public class You2PayLinstener implements You2PayCallBack {
        
        @Override
        public void onBillingFinish(String payCode, int billType, int billStatus) {
            
            switch(billStatus) { 
            case 1: 
                System.out.println("支付成功, ID:"+payCode); 
                onPayCallBack(true);
                break; 
                
            case 2:
                System.out.println("支付失败, ID:"+payCode); 
                onPayCallBack(false);
                break; 
                
            case 3: 
                System.out.println("支付失败, ID:"+payCode); 
                onPayCallBack(false);
                break; 
            }
        }
    }
    /*支付*/
    public Handler handler = new Handler() {
        // The field initializer creates this Handler on the thread that constructs the activity,
        // so the SDK pay call runs on that thread whichever thread posted the message.
        @Override
        public void handleMessage(Message msg) {
            // goodsId is stored before dispatch so onPayCallBack can report it. An id outside 1 to
            // 11 is still stored but starts no payment.
            goodsId = msg.what;
            if(msg.what == INT_BILLING_XIANSHIPACKS)
               showBillingDialog(mContext, Y_BILLING_XIANSHIPACKS);
            else if(msg.what == INT_BILLING_CHAOZHIPACKS)
               showBillingDialog(mContext, Y_BILLING_CHAOZHIPACKS);
            else if(msg.what == INT_BILLING_HONORPACKS)
               showBillingDialog(mContext, Y_BILLING_HONORPACKS);
            else if(msg.what == INT_BILLING_INVIN)
               showBillingDialog(mContext, Y_BILLING_INVIN);
            else if(msg.what == INT_BILLING_REFLECT)
               showBillingDialog(mContext, Y_BILLING_REFLECT);
            else if(msg.what == INT_BILLING_RESURR)
               showBillingDialog(mContext, Y_BILLING_RESURR);
            else if(msg.what == INT_BILLING_1QGOLD)
               showBillingDialog(mContext, Y_BILLING_1QGOLD);
            else if(msg.what == INT_BILLING_2QGOLD)
               showBillingDialog(mContext, Y_BILLING_2QGOLD);
            else if(msg.what == INT_BILLING_3QGOLD)
               showBillingDialog(mContext, Y_BILLING_3QGOLD);
            else if(msg.what == INT_BILLING_ONEKEYFULL)
               showBillingDialog(mContext, Y_BILLING_ONEKEYFULL);
            else if(msg.what == INT_BILLING_VIP)
               showBillingDialog(mContext, Y_BILLING_VIP);
            super.handleMessage(msg);
        }
    };
    /**
     * Each send_bill_for_* method posts to instance.handler instead of calling showBillingDialog
     * directly. If there is no instance yet, the request is dropped silently.
     */
    public void send_bill_for_invin()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_INVIN;
			instance.handler.sendMessage(msg);
		}   	
    }
    public void send_bill_for_reflect()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_REFLECT;
			instance.handler.sendMessage(msg);
		}    	
    }
    public void send_bill_for_resurr()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_RESURR;
			instance.handler.sendMessage(msg);
		}    	
    }
    /**
     * Posts INT_BILLING_1QGOLD, so the SDK receives code "6".
     */
    public void send_bill_for_2qold()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_1QGOLD;
			instance.handler.sendMessage(msg);
		}    	
    }
    /**
     * Posts INT_BILLING_2QGOLD, so the SDK receives code "7".
     */
    public void send_bill_for_4qgold()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_2QGOLD;
			instance.handler.sendMessage(msg);
		}    	
    }
    /**
     * Posts INT_BILLING_3QGOLD, so the SDK receives code "8".
     */
    public void send_bill_for_6qgold()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_3QGOLD;
			instance.handler.sendMessage(msg);
		}    	
    }
    public void send_bill_for_1wgold()
    {
    }
    
    /**
     * Posts the same message as send_bill_for_fullbyonekey: INT_BILLING_ONEKEYFULL, which becomes
     * code "9".
     */
    public void send_bill_for_onekeyfull()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_ONEKEYFULL;
			instance.handler.sendMessage(msg);
		}  
    }
    
    public void send_bill_for_fullbyonekey()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_ONEKEYFULL;
			instance.handler.sendMessage(msg);
		}  
    }
    
    /**
     * Posts INT_BILLING_XIANSHIPACKS, which becomes code "0".
     */
    public void send_bill_for_goldpacks()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_XIANSHIPACKS;
			instance.handler.sendMessage(msg);
		}  
    }
    /**
     * Posts INT_BILLING_CHAOZHIPACKS, which becomes code "1".
     */
    public void send_bill_for_acepacks()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_CHAOZHIPACKS;
			instance.handler.sendMessage(msg);
		}        	
    }
    /**
     * Posts INT_BILLING_HONORPACKS, which becomes code "2".
     */
    public void send_bill_for_honorpacks()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_HONORPACKS;
			instance.handler.sendMessage(msg);
		}    	
    }
    
    /**
     * Posts INT_BILLING_VIP, which becomes code "10".
     */
    public void send_bill_for_buyVip()
    {
    	if (instance != null) 
		{
			Message msg = new Message();
			msg.what = INT_BILLING_VIP;
			instance.handler.sendMessage(msg);
		}  
    }
    /**
     * Implemented in the native library that the static block loads.
     */
    private static native void resumeTimeProgess();
    private static native void pauseTimeProgess();
    private static native void modifyforexitgame();
    
    
  
    

}
