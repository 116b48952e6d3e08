package com.jd.lib.productdetail.core.entitys.discount;

/** One line of the discount layer's title explanation: a name and its value. */
public class DescListItem {
    public String name;
    public String value;
}
