package com.weltetia.common.babelrn.utils;

import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.common.utils.AddressUtil;

/**
 * The global address as the channel pages read it: the stored address of the scene, or the
 * local default address when none is stored. Never null.
 */
public class TTTGlobalAddressManager {

    /** bizKey names the calling business; every business reads the same store. */
    public static AddressGlobal getAddressGlobal(String bizKey, String sceneId) {
        AddressGlobal addressGlobal = AddressUtil.getAddressGlobal(sceneId);
        return addressGlobal != null ? addressGlobal : AddressUtil.getLocalDefaultAddresss();
    }
}
