/*
 * Raw Comparator that orders PriceInfoBean items via PriceHelperV2.compareAltOrder; other element
 * types throw ClassCastException.
 */
package com.weltetia.common.search.view;

import java.util.Comparator;

public final class PriceInfoAltOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return PriceHelperV2.compareAltOrder((PriceInfoBean)first, (PriceInfoBean)second);
    }
}
