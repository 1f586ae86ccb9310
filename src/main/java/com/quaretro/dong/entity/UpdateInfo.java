/*
 * Holds one update notice as three strings: a version label, a version number kept as text, and a
 * description of the update.
 */
package com.quaretro.dong.entity;

public class UpdateInfo {

	private String ver_str;
	
	private String ver_int;
	
	private String update_desc;
	

		public String getVer_str() {
			return ver_str;
		}
		public void setVer_str(String ver_str) {
			this.ver_str = ver_str;
		}
		
		public String getVer_int() {
			return ver_int;
		}
		public void setVer_int(String ver_int) {
			this.ver_int = ver_int;
		}
		
		public String getUpdate_desc() {
			return update_desc;
		}
		public void setUpdate_desc(String update_desc) {
			this.update_desc = update_desc;
		}
	
}
