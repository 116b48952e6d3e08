package com.jd.lib.productdetail.core.entitys.discount;

import com.jd.framework.json.JDJSONObject;

import java.util.List;

/** A group of preferences (coupons, promotions...) in the discount layer, with its title and place. */
public class PdPreferenceGroupEntity {
    public String title;
    /** The group's place in the layer, from 0. */
    public int index;
    public List<JDJSONObject> preferenceList;
    /** The group's tips; their presence marks the group's report with type "1". */
    public List<JDJSONObject> groupTipsList;
}
