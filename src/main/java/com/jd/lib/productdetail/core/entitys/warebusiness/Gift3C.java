package com.jd.lib.productdetail.core.entitys.warebusiness;

/** One gift of a 3C gift pool: the gift sku, its picture, name and count, and whether it is chosen. */
public class Gift3C {
    private String skuId;
    private String imgUrl;
    private String name;
    private int num;
    private boolean checked;

    public String getSkuId() { return skuId; }
    public void setSkuId(String skuId) { this.skuId = skuId; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
