/*
 * Stand-in for the WeChat SDK (sign-in and share service; no registry serves it), compiled with
 * the app as the SDK jar would be. Only the members the app calls. It answers as a phone without
 * WeChat installed.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	/** Takes a SendAuth.Req or a SendMessageToWX.Req; true when WeChat accepted it. */
	boolean sendReq(Object req);
}
