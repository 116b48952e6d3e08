/*
 * Implements IKVStore over a SharedPreferences file of the given name, opened in private mode.
 * Each getter passes the caller's default through, and each write builds its own editor and
 * applies it.
 */
package app.storage2

import android.content.Context
import android.content.SharedPreferences
import com.weltetia.jdsdk.utils.JDSharedPreferences
import com.zenvevik.api.module.impl.storage.IKVStore

class PrefsKVStore(context: Context, name: String): IKVStore {
    /**
     * Lazy, so constructing the store opens nothing; the preferences file is opened on the first
     * read or write.
     */
    private val mSp: SharedPreferences by lazy {
        JDSharedPreferences(context, name, Context.MODE_PRIVATE)
    }

    override fun getString(key: String, defVal: String): String {
        // The elvis operator guards a null return, so callers get the default rather than null.
        return mSp.getString(key, defVal) ?: defVal
    }

    override fun putString(key: String, value: String) {
        mSp.edit().let {
            it.putString(key, value)
            // apply() returns nothing, so a failed write is not reported to the caller.
            it.apply()
        }
    }

    override fun getInt(key: String, defVal: Int): Int {
        return mSp.getInt(key, defVal)
    }

    override fun putInt(key: String, value: Int) {
        mSp.edit().let {
            it.putInt(key, value)
            it.apply()
        }
    }

    override fun getLong(key: String, defVal: Long): Long {
        return mSp.getLong(key, defVal)
    }

    override fun putLong(key: String, value: Long) {
        mSp.edit().let {
            it.putLong(key, value)
            it.apply()
        }
    }

    override fun getFloat(key: String, defVal: Float): Float {
        return mSp.getFloat(key, defVal)
    }

    override fun putFloat(key: String, value: Float) {
        mSp.edit().let {
            it.putFloat(key, value)
            it.apply()
        }
    }

    override fun getBoolean(key: String, defVal: Boolean): Boolean {
        return mSp.getBoolean(key, defVal)
    }

    override fun putBoolean(key: String, value: Boolean) {
        mSp.edit().let {
            it.putBoolean(key, value)
            it.apply()
        }
    }

    override fun remove(key: String) {
        mSp.edit().let {
            it.remove(key)
            it.apply()
        }
    }

    override fun clear() {
        mSp.edit().let {
            // Empties every key in this named file only; stores created under other names keep
            // their data.
            it.clear()
            it.apply()
        }
    }

    override fun containKey(key: String): Boolean {
        return mSp.contains(key)
    }
}
