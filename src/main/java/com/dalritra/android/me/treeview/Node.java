package com.dalritra.android.me.treeview;

import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One department of the tree: its id, its parent's id, its name, its children and whether it is
 * open.
 */
public class Node {

	private String id;
	private String pid;
	private String name;
	private int flag;
	private int peoples;
	private boolean isExpand;
	private Node parent;
	/**
	 * TreeHelper fills this list and sets each child's parent; keep both sides linked.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node() {
	}

	public Node(String id, String pid, String name) {
		this.id = id;
		this.pid = pid;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPeoples() {
		return peoples;
	}

	public void setPeoples(int peoples) {
		this.peoples = peoples;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** Closing a node closes its children too. */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		// Closing works recursively, so reopening a node shows only its direct children, all
		// closed.
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 0 for a root, one more for each level below. */
	public int getLevel() {
		// Walks up the parents on each call: a root is 0, its child 1, a grandchild 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** The open/closed arrow, or -1 for a node without children. */
	public int getIcon() {
		if (isLeaf()) {
			return -1;
		}
		return isExpand ? R.drawable.tree_ex : R.drawable.tree_ec;
	}
}
