/*
 * Holds one headline's fields; it has setters only, so the values it stores stay private to the
 * class.
 */
package com.quaretro.dong.entity;

/**
 * One news headline of the portal.
 */
public class NewsInfo {

	private String addtime;

	private int seqid;

	private int fid;

	private String title;

	private String url;

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
