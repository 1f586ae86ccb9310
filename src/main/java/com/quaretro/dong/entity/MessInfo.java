package com.quaretro.dong.entity;

/**
 * One push message; state "yes" means there is a new message, "no" means none after msgId.
 */
public class MessInfo {

	private String state;

	private String msgId;

	private String title;

	private String content;

	private String url;

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
