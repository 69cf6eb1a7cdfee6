package com.dalritra.android.me.treeview;

/**
 * A NOC department as the NOC list gives it: id, parent id, name, head count and whether it has
 * children and an icon.
 */
public class NOCBean {

	/**
	 * The tree annotations tell TreeHelper which fields are the id, parent id, label and head
	 * count. children and icon carry none, so the tree does not read them.
	 */
	@TreeNodeid
	private String id;
	@TreeNodePid
	private String pid;
	@TreeNodeLabel
	private String text;
	@DepartPeoples
	private int count;
	private int children;
	private int icon;

	public NOCBean() {
	}

	public NOCBean(String id, String pid, String text, int children, int icon, int count) {
		this.id = id;
		this.pid = pid;
		this.text = text;
		this.children = children;
		this.icon = icon;
		this.count = count;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setChildren(int children) {
		this.children = children;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
