/*
 * Serves ConfigClient string, int, boolean and JSON-field reads by passing the caller's key and
 * default straight to the static ConfigAdapter helpers.
 */
package app.bridge3

import com.jd.hybrid.protocol.client.ConfigClient
import com.jd.libs.xwin.base.utils.ConfigAdapter

class ConfigAdapterClient: ConfigClient() {

    override fun getString(
        key: String?,
        defValue: String?
    ): String? {
        // A null default selects the one-argument getString overload, so a null default is never
        // handed to the two-argument overload.
        return if (defValue == null) ConfigAdapter.getString(key) else ConfigAdapter.getString(key, defValue)
    }

    override fun getInt(
        key: String?,
        defValue: Int
    ): Int {
        return ConfigAdapter.getInt(key,defValue)
    }

    override fun getBoolean(
        key: String?,
        defValue: Boolean
    ): Boolean {
        return ConfigAdapter.getBoolean(key,defValue)
    }

    override fun getJsonValue(
        key: String?,
        jsonName: String?,
        defValue: String?
    ): String? {
        // The three-argument getString takes the JSON field name between the key and the default.
        return ConfigAdapter.getString(key, jsonName, defValue)
    }

    override fun getSpaceConfig(
        spaceName: String?,
        key: String?,
        jsonName: String?,
        def: String?
    ): String? {
        return null
    }

    override fun getConfigs(key: String?): Map<String, String>? {
        return null
    }
}
