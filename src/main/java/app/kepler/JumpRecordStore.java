/*
 * Lazily created shared holder for a list of jump records. The records list is public and is never
 * created here, so each method checks for null: clear does nothing, recordCount gives 0 and
 * getSecondRecord gives an empty string.
 */
package app.kepler;

import java.util.ArrayList;

final public class JumpRecordStore {

	public ArrayList<String> records;

	public static JumpRecordStore instance;

	public static JumpRecordStore getInstance() {
		if (instance == null) {
			synchronized (JumpRecordStore.class) {
				if (instance == null) {
					instance = new JumpRecordStore();
				}
			}
		}
		return instance;
	}

	public void clear() {
		if (records != null) {
			records.clear();
		}
	}

	public String getSecondRecord() {
		if (records != null && records.size() > 0) {
			return (String) androidx.appcompat.view.menu.a_2.b(this.records, 1);
		}
		return "";
	}

	public int recordCount() {
		if (records != null) {
			return records.size();
		}
		return 0;
	}
}
