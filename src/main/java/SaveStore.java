import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * One record store of the game. Record ids start at 1; a missing record reads as null and
 * writing one creates the records up to it.
 */
public class SaveStore {
	private String name;
	/**
	 * Records already read or written, by record id.
	 */
	public Hashtable cache = new Hashtable();

	public SaveStore(String name) {
		this.name = name;
	}

	public synchronized byte[] readBytes(int id) {
		Integer key = new Integer(id);
		if (cache != null && cache.containsKey(key)) {
			return (byte[]) cache.get(key);
		}
		byte[] data = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			data = store.getRecord(id);
		} catch (Exception e) {
			data = null;
		}
		close(store);
		if (data != null && cache != null) {
			cache.put(key, data);
		}
		return data;
	}

	public String readString(int id) {
		byte[] data = readBytes(id);
		if (data == null || data.length == 0) {
			return null;
		}
		return new String(data);
	}

	public synchronized void writeBytes(int id, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			while (store.getNextRecordID() <= id) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(id, data, 0, data.length);
			if (cache != null) {
				cache.put(new Integer(id), data);
			}
		} catch (Exception e) {
		}
		close(store);
	}

	private void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
