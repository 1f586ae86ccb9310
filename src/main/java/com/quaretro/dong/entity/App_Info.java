/*
 * Plain data holder for one downloadable app: icon URL, name, version, size, download URL and
 * package name. It also carries a sel flag that the market list uses to mark the app for batch
 * install.
 */
package com.quaretro.dong.entity;

public class App_Info {

	private int id ;
	
	private String Icon_Url;
	
	private String app_name;
	
	private String app_ver;
	
	private String app_size;
	
	private String app_url;
	
	private String app_Package;
	
	private boolean sel;
	
			
	/**
	 * Boxes the int id; setId unboxes its argument, so passing null throws NullPointerException.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Checked state of the row; show_btn clears it for packages that are already installed.
	 */
	public boolean getsel() {
		return sel;
	}
	public void setsel(boolean sel) {
		this.sel = sel;
	}
	
	public String getIcon_Url() {
		return Icon_Url;
	}
	public void setIcon_Url(String Icon_Url) {
		this.Icon_Url = Icon_Url;
	}
	
	
	public String getapp_name() {
		return app_name;
	}
	public void setapp_name(String app_name) {
		this.app_name = app_name;
	}
	
	public String getapp_ver() {
		return app_ver;
	}
	public void setapp_ver(String app_ver) {
		this.app_ver = app_ver;
	}
	
	public String getapp_size() {
		return app_size;
	}
	public void setapp_size(String app_size) {
		this.app_size = app_size;
	}
	
	public String getapp_url() {
		return app_url;
	}
	public void setapp_url(String app_url) {
		this.app_url = app_url;
	}
	
	public String getapp_Package() {
		return app_Package;
	}
	public void setapp_Package(String app_Package) {
		this.app_Package = app_Package;
	}
	
}
