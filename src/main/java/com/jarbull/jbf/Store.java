/*
 * Keeps a string map in memory and mirrors it into record 1 of the named record store. The
 * constructor reads that record once, and each set() or remove() rewrites the whole map. The
 * record holds an int count followed by that many UTF key and value pairs. On failure the stack
 * trace is printed and the map in memory stays as it is.
 */
package com.jarbull.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Key/value pairs kept as one record of the record store of that name; a missing key reads as
 * null.
 */
public final class Store {

	private final String name;
	final Hashtable values = new Hashtable();

	public Store(String name) {
		this.name = name;
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// A new or empty store reads as an empty map.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// A count of zero or less reads no pairs.
				for (int i = in.readInt(); i > 0; i--) {
					values.put(in.readUTF(), in.readUTF());
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String get(String key) {
		return (String) values.get(key);
	}

	public final void set(String key, String value) {
		values.put(key, value);
		save();
	}

	public final void remove(String key) {
		values.remove(key);
		save();
	}

	private synchronized void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The first save adds the record, which gets id 1; later saves overwrite record 1 in
			// place.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
