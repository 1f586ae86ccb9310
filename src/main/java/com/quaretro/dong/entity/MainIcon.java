/*
 * Holds one grid entry as private fields filled through setters; only head, imgsrc, sign, title,
 * url and arg have getters, so the other fields can be set but not read from outside.
 */
package com.quaretro.dong.entity;

/**
 * One portal entry of the home grid; sign says what a tap does (see MainItemClick).
 */
public class MainIcon {

	private String addtime;

	/**
	 * For signs 2 and 5, MainItemClick uses this as the package whose launch intent it asks for.
	 */
	private String head;

	private String imgsrc;

	private int seqid;

	/**
	 * MainItemClick acts on 1, 2, 4 and 5; any other value makes a tap do nothing.
	 */
	private int sign;

	private int sort;

	private int status;

	private String title;

	private int type;

	private String url;

	/**
	 * Passed as the "arg" extra only when sign is 5.
	 */
	private String arg;

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}

	public String getImgsrc() {
		return imgsrc;
	}
	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getArg() {
		return arg;
	}
	public void setArg(String arg) {
		this.arg = arg;
	}

}
