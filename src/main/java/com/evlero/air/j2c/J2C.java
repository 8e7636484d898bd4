/*
 * Connects the native game code and the Java layer in both directions. callPlatformFunc answers
 * native queries by function id. Id 30 returns the SIM code from airraidnewwx.getImsiInfo, ids 31
 * to 36 return You2PayUtil.getSwitch(0) to getSwitch(5), and every other id returns an empty
 * string. _callbackPlatformFunc sends results back through callbackPlatformFunc. It calls it
 * directly on the calling thread, or, when isDelay is true, posts the call to the game's GL thread
 * through the activity.
 */
package com.evlero.air.j2c;

import android.os.Message;
import android.util.Log;

import com.evlero.air.airraidnewwx;
import com.dravetec.android.sdk.You2PayUtil;

/**
 * Bridge between the native game code and the Java platform layer.
 *
 */
public class J2C {
    /**
     * Implemented in native code. The delayed path of _callbackPlatformFunc invokes it from the GL
     * thread.
     */
    public static native String callbackPlatformFunc(int functionID, String jsonParam);
    
    public static String callPlatformFunc(final int functionID, final String jsonParam) {
        
        String sResult = "";
        
        // An id of -1 or a null parameter returns "" at once, before any id is examined.
        if (functionID == -1 || jsonParam == null) {
            return sResult;
        }
        switch (functionID) {
        case 0:
        case 2:
        case 3:
        case 6: 
        case 24:
            Message msg = new Message();
            msg.what = functionID;
            msg.getData().putString("msgContentKey", jsonParam);
            break;
        case 30:{
            
            sResult = airraidnewwx.getImsiInfo();
            
            Log.e("Sim :::sResult ==", sResult);
            
            break;
        }
        // Ids 31 to 36 map to switch indexes 0 to 5 in order; for example, id 33 calls
        // getSwitch(2).
        case 31: {
            
            sResult = You2PayUtil.getSwitch(0);
            
            Log.e("Popup :::sResult ==", sResult);
            
            break;
        }
        
        case 32: {
            
            sResult = You2PayUtil.getSwitch(1);
            
            Log.e("Font :::sResult ==", sResult);
            
            break;
        }
        case 33: {
            
            sResult = You2PayUtil.getSwitch(2);
            
            Log.e("PopUpSDK :::sResult ==", sResult);
            
            System.out.println("*******Interf_Call_GetPopUpSDKSwitch::sResult == ******"+sResult);
            
            break;
        } 
        case 34: {
        
            sResult = You2PayUtil.getSwitch(3);
            
            Log.e("HPPopUpSDK :::sResult ==", sResult);
            System.out.println("************HPPopUpSDK :::sResult =="+sResult);
            break;
        } 
        case 35: {
        
            sResult = You2PayUtil.getSwitch(4);
            
            Log.e("Text :::sResult ==", sResult);
            System.out.println("************Text :::sResult =="+sResult);
            break;
        } 
        case 36: {
        
            sResult = You2PayUtil.getSwitch(5);
            
            Log.e("UnClearFont :::sResult ==", sResult);
            
            System.out.println("************UnClearFont:::sResult =="+sResult);
            break;
        } 

        default:
            break;
        }
        
        return sResult;
        
    }
    
    /**
     * These hold the arguments of the latest delayed call. The Runnable reads them when it runs on
     * the GL thread, not when it is posted.
     */
    public static int sFunctionID;
    public static String sJsonParam;
    
    /**
     * When isDelay is true this returns "" at once and discards the native return value. Only the
     * direct path returns what callbackPlatformFunc produced.
     */
    public static String _callbackPlatformFunc(int functionID, String jsonParam, boolean isDelay) {
        
        String sResult = "";
        
        Log.e("pay end","pay result!!!$$$$$");
        if(isDelay){
            sFunctionID = functionID;
            sJsonParam = jsonParam;
            // The delayed path needs getActivity to be non-null, which holds only after the
            // activity's onCreate has run. runOnGLThread queues the Runnable for the cocos2d-x
            // render thread.
            airraidnewwx.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("pay end","pay result!!!****");
                    J2C.callbackPlatformFunc(sFunctionID, sJsonParam);
                }
            });
        }else{
            Log.e("pay end","pay result!!!%%%%%%%%%%");
            sResult = callbackPlatformFunc(functionID, jsonParam);
            Log.e("pay end","pay result!!!2222222");
        }
        
        return sResult;
        
    }
}
