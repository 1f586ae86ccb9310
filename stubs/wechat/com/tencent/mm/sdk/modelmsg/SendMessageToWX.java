/*
 * Stand-in for the WeChat SDK (sign-in and share service; no registry serves it), compiled with
 * the app as the SDK jar would be. Only the members the app calls. It answers as a phone without
 * WeChat installed.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public static final int WXSceneFavorite = 2;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
