package com.ng.mangazone.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java serialization to and from bytes, for lists that travel in intents; null stays null. */
public class ByteSerializer {

	public static byte[] toBytes(Object object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The object, or null for no bytes or bytes that don't read back. */
	public static Object toObject(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
