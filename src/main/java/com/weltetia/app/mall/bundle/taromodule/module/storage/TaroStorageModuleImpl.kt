/*
 * Gives the base Taro storage module its key-value store factory, built once at construction from
 * the Android context taken from the given TaroContext and then returned on every read.
 */
package com.weltetia.app.mall.bundle.taromodule.module.storage

import com.zenvevik.api.TaroContext
import com.zenvevik.api.module.impl.storage.BaseTaroStorageModuleImpl
import com.zenvevik.api.module.impl.storage.IKVStore
import app.storage2.KVStoreFactory

class TaroStorageModuleImpl(context: TaroContext) : BaseTaroStorageModuleImpl(context) {
    
    private val mFactory: IKVStore.IStoreFactory = KVStoreFactory(context.context)
    
    override val factory: IKVStore.IStoreFactory
        get() = mFactory
}
