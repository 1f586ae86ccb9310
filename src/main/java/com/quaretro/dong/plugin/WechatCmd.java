/*
 * A Cordova plugin that forwards JavaScript requests to the WeChat SDK: "Auth" sends a login
 * authorisation request, "Share" sends a web page link to a chat, favourites or the timeline, and
 * "CheckVersion" reports the installed app's API support. A new IWXAPI is created on every execute
 * call and stored in api. The success and error callbacks for Auth and Share only report whether
 * sendReq accepted the request.
 */
package com.quaretro.dong.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quaretro.dong.R;
import com.quaretro.dong.wechat.Util;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class WechatCmd extends CordovaPlugin {

	/**
	 * Replaced on every execute call, so it never carries state between calls.
	 */
	private  IWXAPI		api;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Context appContext = webView.getContext();
		
		// Created before the action is checked, even for unknown actions that go on to return
		// false.
		api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID");
		
  	  	if (action.equals("Auth")) {
  	  		final SendAuth.Req req = new SendAuth.Req();
  	  		req.scope = args.getString(0);
  	  		req.state = args.getString(1);
  	  		// Stored in a static field before sendReq, so a second Auth call overwrites the value
  	  		// from the first.
  	  		Util.authResponse = args.getString(2);
  	  		
  	  		if(api.sendReq(req) == true){
  	  			callbackContext.success("succ");	
  	  		}else{
  	  			callbackContext.error("fail");	
  	  		}
  	  		
  	  		return true;
  	  	} else if (action.equals("Share")) {
  	  		Log.e("webpage", "start");
	  		final String scene = args.getString(0);
	  		WXWebpageObject webpage = new WXWebpageObject();
	  	    webpage.webpageUrl = args.getString(1);
	  	    WXMediaMessage msg = new WXMediaMessage(webpage);
	  	    
	  	    Log.e("webpage", webpage.webpageUrl);
	  	    
	  	    msg.title = args.getString(2);
	  	    msg.description = args.getString(3);
	  	    
	  	    // The thumbnail is always the app's launcher icon, converted to bytes by
	  	    // Util.bmpToByteArray.
	  	    Bitmap thumb = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
	  	    msg.thumbData = Util.bmpToByteArray(thumb, true);
	  	    
	  	    Log.e("webpage", " property set");
	  	    
	  	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	  	    req.transaction = Util.buildTransaction("webpage");
	  	    req.message = msg;
	  	    
	  	    // "friend" selects the session scene and "favorite" the favourites scene. Any other
	  	    // value falls through to the timeline, which first requires the API level check.
	  	    if (scene.equals("friend")) {
	  	    	req.scene = SendMessageToWX.Req.WXSceneSession;
	  	    } else if (scene.equals("favorite")) {
	  	    	req.scene = SendMessageToWX.Req.WXSceneFavorite;
	  	    } else {
		  	     // Below the threshold, the error callback is sent and true is returned, so
		  	     // JavaScript gets a readable message rather than MethodNotFound.
		  	     int wxSdkVersion = api.getWXAppSupportAPI();
		  	     // lowest WeChat API level that supports sharing to the timeline
		  	     if (wxSdkVersion < 553779201) {
		  	    	callbackContext.error("微信版本不支持此功能!");	
		  	        return true;
		  	     }
		  	     
		  	     req.scene = SendMessageToWX.Req.WXSceneTimeline;
	  	    }
	  	    
	  	    Log.e("webpage", " req prepare");
	  	    
	  	    if(api.sendReq(req) == true){
	  	    	callbackContext.success("succ");
	  	    }else{
	  	    	callbackContext.error("fail");
	  	    }
	  	    
	  	    Log.e("webpage", " sendReq");
  	  		
  	  		return true;
  	  	} else if (action.equals("CheckVersion")) {
  	  		// The reply is -1 when WeChat is not installed, 0 when it is installed but
  	  		// isWXAppSupportAPI is false, and otherwise the numeric API level.
  	  		if(!api.isWXAppInstalled()){
  	  			callbackContext.success(-1);	
  	  		}else if(!api.isWXAppSupportAPI()){
  	  			callbackContext.success(0);	
  	  		}else{
  	  			callbackContext.success(api.getWXAppSupportAPI());	
  	  		}
  	  		
  	  		return true;
  	  	}
  	  	
  	  	// Returning false tells Cordova the action is unknown.
  	  	return false;
  }

	
}
