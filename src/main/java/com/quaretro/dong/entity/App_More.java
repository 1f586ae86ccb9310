/*
 * Data holder for an app's detail entry. It has the same fields as App_Info except the selection
 * flag, plus a description text and a separate image URL. All fields start null, and the id zero,
 * until they are set.
 */
package com.quaretro.dong.entity;

public class App_More {

	private int id ;
	
	private String Icon_Url;
	
	private String app_name;
	
	private String app_ver;
	
	private String app_size;
	
	private String app_url;
	
	private String app_info;
	
	private String Image_Url;
		
	private String app_Package;
	
			
	/**
	 * The int field is returned boxed; setId unboxes its argument, so null throws
	 * NullPointerException.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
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
	
	public String getapp_info() {
		return app_info;
	}
	public void setapp_info(String app_info) {
		this.app_info = app_info;
	}
	
	/**
	 * Separate from Icon_Url; both are plain strings with no format check.
	 */
	public String getImage_Url() {
		return Image_Url;
	}
	public void setImage_Url(String Image_Url) {
		this.Image_Url = Image_Url;
	}
	
	
	public String getapp_Package() {
		return app_Package;
	}
	public void setapp_Package(String app_Package) {
		this.app_Package = app_Package;
	}
	
}
