package com.ng.mangazone.bean.read;

import com.ng.mangazone.request.ChapterRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bean over the server's JSON object whose getters read the object and setters write it. It is
 * kept on the device (save.DataCache and the local stores) as the object's text.
 */
public abstract class JsonBean implements Serializable {

	protected transient JSONObject o;

	protected JsonBean(JSONObject o) {
		this.o = o == null ? new JSONObject() : o;
	}

	protected void set(String name, Object value) {
		try {
			o.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/** The array's objects, each read by parser; empty without an array. */
	protected static <T> ArrayList<T> list(JSONArray array, ChapterRequest.Parser<T> parser) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				list.add(parser.parse(array.getJSONObject(i)));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return list;
	}

	protected static ArrayList<Integer> ints(JSONArray array) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optInt(i));
		}
		return list;
	}

	@Override
	public String toString() {
		return o.toString();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(o.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			o = new JSONObject((String) in.readObject());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
