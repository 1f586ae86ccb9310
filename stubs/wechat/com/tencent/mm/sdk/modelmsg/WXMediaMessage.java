/*
 * Stand-in for the WeChat SDK (sign-in and share service; no registry serves it), compiled with
 * the app as the SDK jar would be. Only the members the app calls. It answers as a phone without
 * WeChat installed.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
