package com.weltetia.common.recommend.entity;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Floor types of the recommend feed. Template-rendered types are learnt from the feed's
 * configuration at run time: typeDynamicMap and recomProductTnMap give each type its template
 * ("TN#" + template id) and recom_dynamic_types holds every template-rendered type.
 */
public class RecommendType {
    /** A plain product. */
    public static final int TYPE_PRODUCT = 0;
    /** A questionnaire row. */
    public static final int TYPE_QUESTION = 999;
    /** The title row above the feed. */
    public static final int TYPE_TITLE = 10001;
    /** Products drawn by the built-in product holder (two columns and one row). */
    public static final int TYPE_DEFAULT_PRODUCT = 30000;
    public static final int TYPE_DEFAULT_PRODUCT_SINGLE_ROW = 30001;

    public static final HashSet<Integer> recom_dynamic_types = new HashSet<>();
    /** Dynamic (non-product) template by floor type. */
    public static final HashMap<Integer, String> typeDynamicMap = new HashMap<>();
    /** Product template by floor type. */
    public static final HashMap<Integer, String> recomProductTnMap = new HashMap<>();

    static {
        recom_dynamic_types.add(TYPE_DEFAULT_PRODUCT);
        recom_dynamic_types.add(TYPE_DEFAULT_PRODUCT_SINGLE_ROW);
    }

    public static boolean isProduct(int type) {
        return type == TYPE_PRODUCT || type == TYPE_DEFAULT_PRODUCT || type == TYPE_DEFAULT_PRODUCT_SINGLE_ROW
                || recomProductTnMap.containsKey(type);
    }

    /** An aggregation floor: a non-product row carrying template (material) data. */
    public static boolean isAggreationType(int type, RecommendItem item) {
        return !isProduct(type) && item != null && item.recommendTemplate != null;
    }
}
