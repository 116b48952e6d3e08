package com.weltetia.common.ui.address;

import java.util.ArrayList;

/**
 * Holds the address list the select view shows; applyList puts a fetched list in place of the
 * one held.
 */
public class UnAddressSelectHelper {
    public final ArrayList addressList = new ArrayList();

    public static void applyList(UnAddressSelectHelper helper, ArrayList list) {
        helper.addressList.clear();
        helper.addressList.addAll(list);
    }
}
