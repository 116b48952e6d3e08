package com.jd.lib.productdetail.core.entitys;

/**
 * One highlight of a text in the discount layer: the part of the text to highlight, its colour
 * and whether it is bold (PDUtils.getShowFormatSpan applies it).
 */
public class PdShowFormat {
    /** The part of the text this highlight is for. */
    public String text;
    /** Its colour, as #RRGGBB; the text's own colour when empty. */
    public String color;
    public boolean bold;
}
