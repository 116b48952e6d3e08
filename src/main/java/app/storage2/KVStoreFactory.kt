/*
 * Hands out one PrefsKVStore per name, creating it on first request and caching it; the iterator
 * walks the cached stores in creation order.
 */
package app.storage2

import android.content.Context
import com.zenvevik.api.module.impl.storage.IKVStore

class KVStoreFactory(private val context: Context): IKVStore.IStoreFactory {
    private val mStores = linkedMapOf<String, IKVStore>()

    override fun getOrCreateKVStore(name: String): IKVStore {
        return mStores[name] ?: PrefsKVStore(context, name).apply {
            mStores[name] = this
        }
    }

    override fun getStoreIterator(): Iterator<IKVStore> {
        return mStores.values.iterator()
    }
}
