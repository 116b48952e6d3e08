/*
 * Work-clothes customization settings, all held as strings; toString joins the first five fields
 * as name='value' pairs.
 */
package com.jd.lib.productdetail.core.entitys;

public class WorkClothesCustomization {
    public String colorSizeMode;//色码模式
    public String workClothesCustomizationType;//工装定制按钮
    public String workClothesState;//工服定制设置的状态
    public String batchAddSku;//加价购sku
    public String canBatchAddCar;//控制加车按钮的显隐
    public String workClotheCloseTC;//关闭tc特权标识

    @Override
    public String toString() {
        return "WorkClothesCustomization{" + "colorSizeMode='" + colorSizeMode + '\'' +
                ", workClothesCustomizationType='" + workClothesCustomizationType + '\'' +
                ", workClothesState='" + workClothesState + '\'' +
                ", batchAddSku='" + batchAddSku + '\'' +
                ", canBatchAddCar='" + canBatchAddCar;
    }
}
