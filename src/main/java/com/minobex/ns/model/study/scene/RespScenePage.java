/*
 * Plain serializable holder for one scene page: a background value stored as an int, plus a role's
 * image reference and display name.
 */
package com.minobex.ns.model.study.scene;

import java.io.Serializable;

public class RespScenePage implements Serializable{
public int bgUrl;
public String roleUrl;
public String roleName;

public int getBgUrl() {
	return bgUrl;
}
public String getRoleName() {
	return roleName;
}
public String getRoleUrl() {
	return roleUrl;
}
public void setBgUrl(int bgUrl) {
	this.bgUrl = bgUrl;
}
public void setRoleName(String roleName) {
	this.roleName = roleName;
}
public void setRoleUrl(String roleUrl) {
	this.roleUrl = roleUrl;
}
	public RespScenePage() {
		super();
	}
	/**
	 * Assigns all three fields at once, with no checks, so nulls pass straight through.
	 */
	public RespScenePage(int bgUrl, String roleUrl, String roleName) {
		super();
		this.bgUrl = bgUrl;
		this.roleUrl = roleUrl;
		this.roleName = roleName;
	}


}
