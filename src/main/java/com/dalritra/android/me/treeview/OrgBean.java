/*
 * Data holder for one organization tree entry: an id, a parent id, a download flag, a label and a
 * people count. Each field carries its own runtime-retained marker annotation, so reflective code
 * can pick out each field's role by annotation.
 */
package com.dalritra.android.me.treeview;

public class OrgBean {
	@TreeNodeid
	private String id;
	@TreeNodePid
	private String pid;
	@TreeNodeIsDownLoad
	private int isDownLoad;
	@TreeNodeLabel
	private String lables;
	@DepartPeoples
	private int orgPeoples;
	/**
	 * Leaves both strings null and both ints zero.
	 */
	public OrgBean() {
		
	}
	public OrgBean(String id, String pid, int isDownLoad, String lables,
			int orgPeoples) {
		super();
		this.id = id;
		this.pid = pid;
		this.isDownLoad = isDownLoad;
		this.lables = lables;
		this.orgPeoples = orgPeoples;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getIsDownLoad() {
		return isDownLoad;
	}
	public void setIsDownLoad(int isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
	public String getLables() {
		return lables;
	}
	public void setLables(String lables) {
		this.lables = lables;
	}
	public int getOrgPeoples() {
		return orgPeoples;
	}
	public void setOrgPeoples(int orgPeoples) {
		this.orgPeoples = orgPeoples;
	}
	
}
