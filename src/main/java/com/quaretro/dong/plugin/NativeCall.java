/*
 * A Cordova plugin that maps action names sent from JavaScript to native behaviour. "App",
 * "114dj", "Link" and "Market" build a MainIcon with a fixed sign code and pass it to
 * MainItemClick. "PackageName" and "GetImsi" reply through callbackContext, and the rest act on
 * the activity or WebView. Recognised actions return true and unknown ones return false; only the
 * two query actions ever invoke the callback.
 */
package com.quaretro.dong.plugin;

import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.util.AlertManager;
import com.quaretro.dong.util.MainItemClick;
import com.quaretro.dong.util.checkNet;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeCall extends CordovaPlugin {

  @Override
  public boolean execute(String action, JSONArray args,
      CallbackContext callbackContext) throws JSONException {

    // Expects args[0] as head and args[1] as url. A missing argument makes getString throw
    // JSONException out of execute.
    if (action.equals("App")) {
    	
		MainIcon oc_MainInfo=new MainIcon();
		oc_MainInfo.setSign(2);
		oc_MainInfo.setHead(args.getString(0));
		oc_MainInfo.setUrl(args.getString(1));
		oc_MainInfo.setTitle("");
		// MainItemClick runs on whatever thread calls execute, unlike exit, checkNetwork and
		// clearHistory, which post to the UI thread.
		new MainItemClick(cordova.getActivity()).OnItemClick(oc_MainInfo);
		
	  return true;
      
    } else if (action.equals("114dj")) {
    	// Needs three arguments (head, url, arg) and uses a fixed title.
    	MainIcon oc_MainInfo=new MainIcon();
    	oc_MainInfo.setSign(5);
		oc_MainInfo.setHead(args.getString(0));
		oc_MainInfo.setUrl(args.getString(1));
		oc_MainInfo.setArg(args.getString(2));
		oc_MainInfo.setTitle("114代驾");
		new MainItemClick(cordova.getActivity()).OnItemClick(oc_MainInfo);
		
		return true;

    } else if (action.equals("Link")) {
    	// The argument order differs from "App": title comes second and url third.
    	MainIcon oc_MainInfo=new MainIcon();
    	oc_MainInfo.setSign(1);
		oc_MainInfo.setHead(args.getString(0));
		oc_MainInfo.setTitle(args.getString(1));
		oc_MainInfo.setUrl(args.getString(2));
		new MainItemClick(cordova.getActivity()).OnItemClick(oc_MainInfo);
		
    	return true;      
    	
    } else if (action.equals("Market")) {
    	// Takes no arguments and sets only sign 4 and an empty title.
    	MainIcon oc_MainInfo=new MainIcon();
    	oc_MainInfo.setSign(4);
		oc_MainInfo.setTitle("");
		new MainItemClick(cordova.getActivity()).OnItemClick(oc_MainInfo);
		
    	return true;      
    	
    } else if (action.equals("PackageName")) {
    	
    	callbackContext.success(cordova.getActivity().getPackageName());
    	return true;      
    	
    } else if (action.equals("GetImsi")) {
    	
    	callbackContext.success(checkNet.getImsi(webView.getContext()));
    	return true;      
    	
    } else if (action.equals("refresh")) {
    	
    	// Goes back one entry in the page's history by loading a javascript: URL.
    	webView.loadUrl("javascript:history.back();");
    	return true;      
    	
    } else if (action.equals("exit")) {
    	
    	this.cordova.getActivity().runOnUiThread(new Runnable() {
  	      public void run() {
  	    	new AlertManager(cordova.getActivity()).finish();
  	      }
    	});
    	return true;      
    	
    } else if (action.equals("checkNetwork")) {
    	
    	// Acts only when there is no connection, prompting through AlertManager.finish. When the
    	// network is up, nothing happens and no callback is sent.
    	this.cordova.getActivity().runOnUiThread(new Runnable() {
    	      public void run() {
      	      // 检测网络连接是否开启
    	      if (!checkNet.hasInternet(cordova.getActivity())) {
      			new AlertManager(cordova.getActivity()).finish(
      					"网络未打开,是否退出应用!");
      			return;
    	      }
    	      } 
    	});
		return true;      
			
	    } else if (action.equals("clearHistory")) {
	    	
		// Posted to the UI thread before clearing the WebView history.
		this.cordova.getActivity().runOnUiThread(new Runnable() {
		      public void run() {
		    	  webView.clearHistory();
		      }
		});
		return true;      
    	
    } 
    return false;  // Returning false results in a "MethodNotFound" error.
  }

}
