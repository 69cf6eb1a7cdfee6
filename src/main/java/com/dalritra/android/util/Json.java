/*
 * Wraps an org.json JSONObject behind accessors that catch every exception, print its stack trace
 * and return null, false or 0 instead. The wrapped object may be null. In that case the put
 * methods do nothing and the get methods return defaults until getJsonObject creates an empty
 * object. Java serialization stores the object as its JSON text through writeObject and
 * readObject, and rebuilds it by parsing that text.
 */
package com.dalritra.android.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Json implements Serializable {
	/**
	 * Excluded from default serialization and written as JSON text instead. May be null, so every
	 * accessor checks it first.
	 */
	private transient org.json.JSONObject object;

	private static final long serialVersionUID = 1L;

	/**
	 * Writes the default fields first and then the JSON text, or null when there is no object;
	 * readObject must read in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(object != null ? object.toString() : null);
	}

	/**
	 * If the stored text fails to parse, the object stays null, so the restored instance ignores
	 * puts until getJsonObject is called.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String jsonString = (String) in.readObject();
		if (jsonString != null) {
			try {
				object = new org.json.JSONObject(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls getJsonObject so that a new instance starts with an empty object and puts take effect
	 * at once.
	 */
	public Json() {
		this.getJsonObject();
	}

	/**
	 * A null or unparsable string leaves the object null, so later puts are ignored and gets
	 * return defaults.
	 */
	public Json(String jsonString) {

		try {
			object = new org.json.JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null argument leaves the field null, the same as a failed parse.
	 */
	public Json(org.json.JSONObject object) {
		if (object != null)
			this.object = object;
	}

	public boolean isHas(String key) {

		try {
			if (object != null) {
				return object.has(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void putInt(String key, int value) {
		try {
			if (object != null) {
				object.put(key, value);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void putString(String key, String value) {
		try {
			if (object != null) {
				object.put(key, value);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void putBoolean(String key, boolean value) {
		try {
			if (object != null) {
				object.put(key, value);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void putLong(String key, long value) {
		try {
			if (object != null) {
				object.put(key, value);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void putDouble(String key, double value) {
		try {
			if (object != null) {
				object.put(key, value);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void putObject(String key, Object value) {
		try {
			if (object != null) {
				object.put(key, value);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns null when there is no object, the key is absent, or the lookup throws.
	 */
	public String getString(String key) {

		try {
			if (object != null && this.isHas(key)) {
				return object.getString(key);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A result of false cannot tell a stored false from a missing key; use isHas to tell them
	 * apart.
	 */
	public boolean getBoolean(String key) {
		try {
			if (object != null && this.isHas(key)) {
				return object.getBoolean(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A result of 0 is returned both for a stored zero and for a missing or unreadable value.
	 */
	public double getDouble(String key) {
		try {
			if (object != null && this.isHas(key)) {
				return object.getDouble(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getInt(String key) {
		try {
			if (object != null && this.isHas(key)) {
				return object.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * A missing key returns a wrapper around null, not null itself. Null is returned only when
	 * getJSONObject throws, for example when the value is not an object.
	 */
	public Json getJson(String jsonKey) {
		org.json.JSONObject jsonObject = null;
		try {
			if (object != null && this.isHas(jsonKey))
				jsonObject = object.getJSONObject(jsonKey);
			return new Json(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns null when the key is absent or when any element is not an object. An empty array
	 * gives a zero-length result.
	 */
	public Json[] getJsonArray(String key) {
		try {
			if (object != null && this.isHas(key)) {
				org.json.JSONArray jsonArray = object.getJSONArray(key);
				Json jsons[] = new Json[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					jsons[i] = new Json(jsonArray.getJSONObject(i));
				}
				return jsons;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the Java null, not the text "null", when there is no object.
	 */
	public String toString() {
		try {
			if (object != null) {
				return object.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the field itself, so changes to the result show up in this wrapper.
	 */
	public org.json.JSONObject getJsonObject() {
		if (object == null) {
			object = new org.json.JSONObject();
		}
		return object;
	}
}
