package com.dalritra.android.me.bean;

/** A file that can be picked for upload: its path, its media id and whether it is picked. */
public class FileSelectBean {
	private String id;
	private String path;
	/**
	 * Defaults to false, so a new bean starts out not picked.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
