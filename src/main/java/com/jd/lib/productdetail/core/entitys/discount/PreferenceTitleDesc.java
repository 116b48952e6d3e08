package com.jd.lib.productdetail.core.entitys.discount;

import java.util.List;

/** The explanation behind the discount layer's title: shown in a dialog with one button. */
public class PreferenceTitleDesc {
    public String title;
    public String buttonText;
    public List<DescListItem> descList;
}
