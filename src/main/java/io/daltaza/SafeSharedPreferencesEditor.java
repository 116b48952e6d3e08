/*
 * Wraps another SharedPreferences editor and passes each write on only when that editor is a
 * DaltaZaStore or the wrapper is in multi-process mode; otherwise the write is dropped and
 * reported through reportFallback. Every method catches exceptions, hands them to handleError and
 * still returns this, or false for commit, so call chains keep going. Each permitted put, remove
 * or clear is followed by touchStore. putString and putStringSet add their own rules: a size cap
 * for DaltaZaStore strings, and string sets accepted only by a non-DaltaZaStore editor in
 * multi-process mode.
 */
package io.daltaza;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.diagnostics.ErrorReporter;
import appcontext.AppContextProvider;

import java.util.HashMap;
import java.util.Set;

/**
 * 封装 Editor，捕获各个写入操作中的异常并上报，不允许的写入只做上报。
 */
public final class SafeSharedPreferencesEditor implements SharedPreferences.Editor {

	public final String fileName; // 文件的名字，用于异常发生的时候上报
	public final SharedPreferences.Editor editor;
	public final boolean multiProcess; // 是否是多进程模式

	public SafeSharedPreferencesEditor(String fileName, SharedPreferences storeCenter, boolean multiProcess) {
		this.fileName = fileName;
		// The editor is taken once here, so every write through this wrapper goes to the same
		// underlying editor until apply or commit.
		this.editor = storeCenter.edit();
		this.multiProcess = multiProcess;
	}

	/**
	 * Called after each permitted write; it only fetches the error reporter's store.
	 */
	public static void touchStore() {
		ErrorReporter.getInstance().getStore();
	}

	/**
	 * Called when a write is refused; key is the preference key, or the word clear for a refused
	 * clear.
	 */
	public void reportFallback(String key, String actionName) {
		HashMap tags = AppContextProvider.createMap("TYPE", "PUT_TYPE");
		tags.put("FILE_NAME", fileName);
		tags.put("KEY", key);
		tags.put("DATA", actionName);
		ErrorReporter.getInstance().getCrashReporter();
	}

	/**
	 * Prints the trace after reporting it; any exception thrown while reporting is swallowed, so a
	 * failed write never reaches the caller.
	 */
	public void handleError(final Exception ex) {
		try {
			ErrorReporter.reportUploadError(ex, fileName);
			ex.printStackTrace();
		} catch (Exception e) {
			// 上报失败时忽略
		}
	}


	@Override
	public void apply() {
		try {
			// Writes reach the editor only for a DaltaZaStore or in multi-process mode; otherwise
			// apply() does nothing and reports nothing.
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.apply();
			}
		} catch (Exception ex) {
			handleError(ex);
		}
	}

	@Override
	public SharedPreferences.Editor clear() {
		try {
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.clear();
				touchStore();
			} else {
				// A refused clear is reported with clear as both the key and the action name.
				reportFallback("clear", "clear");
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public boolean commit() {
		try {
			// Returns false when the write is not allowed or throws; otherwise the result of
			// editor.commit().
			if (editor instanceof DaltaZaStore || multiProcess) {
				return editor.commit();
			} else {
				return false;
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		// Reached only when editor.commit() threw and the exception was handed to handleError.
		return false;
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		try {
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.putBoolean(key, value);
				touchStore();
			} else {
				reportFallback(key, "putBoolean");
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value) {
		try {
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.putFloat(key, value);
				touchStore();
			} else {
				reportFallback(key, "putFloat");
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value) {
		try {
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.putInt(key, value);
				touchStore();
			} else {
				reportFallback(key, "putInt");
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value) {
		try {
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.putLong(key, value);
				touchStore();
			} else {
				reportFallback(key, "putLong");
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putString(String key, @Nullable String value) {
		try {
			if (editor instanceof DaltaZaStore) {
				// Each char takes at most 3 UTF-8 bytes, so length times 3 is an upper bound on
				// the encoded size; e.g. 11000 chars give 33000 > 32766 and are refused even if
				// all ASCII.
				if ((value != null) && (value.length() * 3 > 32766)) {
					reportFallback(key, "putString-bigsize");//超过安全写入大小，直接拦截
					return this;
				}
			} else if (!multiProcess) {
				reportFallback(key, "putString");
				return this;
			}
			// A null value skips the size check and is forwarded as is.
			editor.putString(key, value);
			touchStore();
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
		try {
			// String sets never go to a DaltaZaStore; only a non-DaltaZaStore editor in
			// multi-process mode takes them.
			if (editor instanceof DaltaZaStore) {
				reportFallback(key, "putStringSet-mp");
			} else if (!multiProcess) {
				reportFallback(key, "putStringSet");
			} else {
				editor.putStringSet(key, values);
				touchStore();
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor remove(String key) {
		try {
			if (editor instanceof DaltaZaStore || multiProcess) {
				editor.remove(key);
				touchStore();
			} else {
				reportFallback(key, "remove");
			}
		} catch (Exception ex) {
			handleError(ex);
		}
		return this;
	}
}
