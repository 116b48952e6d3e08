package com.weltetia.common.recommend.entity;

/** The pull guide shown over the feed's title row: its text and image. */
public class FloatingTierMap {
    public String titleFloatingTier;
    public String titleFloatingTierImg;
}
