/*
 * Backs ITNStorage with SharedPreferences obtained per file name from SizeMeasurer. Values are
 * written with toString and read back only as Strings. An empty file name or key turns each call
 * into a no-op that returns null.
 */
package app.storage

import app.pelrimex.SizeMeasurer
import com.jd.taronative.api.interfaces.basics.ITNStorage

class SharedPrefsStorage : ITNStorage {

    override fun getStorage(fileName: String, key: String): Any? {
        if (checkParams(fileName,key)) return null
        val sp = SizeMeasurer.getPrefs(fileName)
        // Gives null when the preferences are unavailable or the key is absent.
        return sp?.getString(key, null)
    }

    override fun removeStorage(fileName: String, key: String) {
        if (checkParams(fileName,key)) return
        val sp = SizeMeasurer.getPrefs(fileName)
        // In SharedPreferences, putString with a null value removes the key. apply writes it
        // asynchronously.
        sp?.edit()?.putString(key, null)?.apply()
    }

    override fun setStorage(fileName: String, key: String, value: Any) {
        if (checkParams(fileName,key)) return
        val sp = SizeMeasurer.getPrefs(fileName)
        sp?.edit()?.putString(key, value.toString())?.apply()
    }

    override fun updateStorage(fileName: String, key: String, value: Any) {
        if (checkParams(fileName,key)) return
        // Update overwrites just as set does.
        setStorage(fileName,key,value)
    }


    /**
     * True means the call must be skipped.
     */
    private fun checkParams(fileName: String, key: String): Boolean {
        return fileName.isEmpty() || key.isEmpty()
    }
}
