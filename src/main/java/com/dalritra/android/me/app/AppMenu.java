/*
 * Builds menu entries from a JSON array and orders them by id. createAppMenuFromJson skips entries
 * that lack an id, a name or an action, maps an absent or blank group to the "null" marker, and
 * turns such ungrouped entries into single menus whose group is their own name. Actions are built
 * by AppAction with the caller's appKey. The finished list is sorted with compareTo, which
 * compares ids and never returns 0.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMenu implements Comparable<AppMenu> {
	private String id;
	private String name;
	private String group;
	private String description;
	private AppAction action;

	private boolean isSingle = false;

	public AppMenu(String id, String name, String group, String description,
			AppAction action) {
		super();
		this.id = id;
		this.name = name;
		this.group = group;
		this.description = description;
		this.action = action;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AppAction getAction() {
		return action;
	}

	@Override
	public String toString() {
		return getName();
	}

	public void setAction(AppAction action) {
		this.action = action;
	}

	public static List<AppMenu> createAppMenuFromJson(JSONArray jsonArray,
			String appKey) throws JSONException {
		int size = jsonArray.length();

		List<AppMenu> list = new ArrayList<AppMenu>(size);
		for (int i = 0; i < size; i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			// isNull is true for both a missing key and a JSON null, so either case drops the
			// entry silently.
			if (o.isNull(Key_id) || o.isNull(Key_name) || o.isNull(Key_action))
				continue;
			String id = o.getString(Key_id);
			String name = o.getString(Key_name);
			String group;
			if (o.isNull(Key_group))
				group = Key_group_null;
			else
				group = o.getString(Key_group);
			if (StringUtils.isBlank(group))
				group = Key_group_null;
			// Read without an isNull check, so an entry that has no description key throws
			// JSONException and ends the whole parse.
			String description = o.getString(Key_description);
			AppAction action = AppAction.createAppActionFromJson(
					o.getJSONObject(Key_action), appKey);

			AppMenu menu = new AppMenu(id, name, group, description, action);
			// A group written literally as "null" in the JSON also lands here, so
			// {"group":"null","name":"Help"} becomes a single menu grouped under "Help".
			if (group.equals(AppMenu.Key_group_null)) {
				// 组名为null时表示不分组
				menu.setSingle(true);
				menu.setGroup(menu.getName());
			}

			list.add(menu);
		}
		Collections.sort(list);
		return list;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public final static String Key_id = "id";
	public final static String Key_name = "name";
	public final static String Key_group = "group";
	public final static String Key_description = "description";
	public final static String Key_action = "action";

	/**
	 * Marker string that stands for "no group"; only compared inside createAppMenuFromJson.
	 */
	public final static String Key_group_null = "null";

	@Override
	public int compareTo(AppMenu another) {
		int c;
		// A null argument gives -1, so a menu orders before null.
		if (another == null)
			c = -1;
		else {
			c = getId().compareTo(another.getId());
			if (c == 0) {
				// Equal ids give -1 instead of 0, so for two menus with id "7" each compares as
				// less than the other.
				c = -1;
			}
		}
		return c;
	}
}
