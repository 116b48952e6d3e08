package com.jd.lib.productdetail.core.entitys.warebusiness;

import java.util.ArrayList;

/** A gift pool offered with a 3C product: the gifts to choose from and how many may be chosen. */
public class GiftPool3C {
    private String id;
    private String name;
    private int maxNum;
    private int giftSelectType;
    private ArrayList<Gift3C> gifts;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getMaxNum() { return maxNum; }
    public void setMaxNum(int maxNum) { this.maxNum = maxNum; }
    public int getGiftSelectType() { return giftSelectType; }
    public void setGiftSelectType(int giftSelectType) { this.giftSelectType = giftSelectType; }
    public ArrayList<Gift3C> getGifts() { return gifts; }
    public void setGifts(ArrayList<Gift3C> gifts) { this.gifts = gifts; }
}
