package com.weltetia.common.unification.customtheme.entity;

/** An image of a skin: how its colours are meant ("colorType", e.g. light or dark artwork). */
public class ImageInfoEntity {
    public String colorType;
}
