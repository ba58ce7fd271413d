package it.ixnetec.smartfoxclient.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The values of one event; an object inside it is an SFSObject too.
 */
public class SFSObject {
	private Map<String, Object> values = new HashMap<String, Object>();

	public SFSObject(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			values.put(key, value instanceof JSONObject ? new SFSObject((JSONObject) value) : value);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public boolean getBool(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
