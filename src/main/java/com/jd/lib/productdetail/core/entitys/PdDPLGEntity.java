/*
 * Serializable data classes for images: each ContentInfoEntity carries an image, its skus, style
 * and outfit entries, and anchors that pin a sku to a position or coordinate within the image,
 * optionally with images of its own. The static helper getDplgImageUrl builds a full image address
 * by prefixing a path with the url_before value found in the product detail data's ware business
 * static info. A missing link anywhere in that chain leaves the path unchanged.
 */
package com.jd.lib.productdetail.core.entitys;

import android.text.TextUtils;

import com.jd.lib.productdetail.core.entitys.warebusiness.AppStaticInfo;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessData;

import java.io.Serializable;
import java.util.List;

public class PdDPLGEntity implements Serializable {

    /**
     * 图片信息
     */
    public List<ContentInfoEntity> contentInfo;
    public String from;

    /**
     * 图片信息
     */
    public static class ContentInfoEntity implements Serializable {
        /**
         * 图片id
         */
        public String contentId;
        /**
         * 图片SKU
         */
        public String skus;
        /**
         * Size, type and texts of the image; width and height are ints, so they read 0 when never
         * set.
         */
        public ContentImageEntity contentImage;
        /**
         * sku在图里面的标签定位
         */
        public List<AnchorsEntity> anchors;
        /**
         * 图片风格
         */
        public ContentEntity contentStyle;
        /**
         * 图片场景
         */
        public ContentEntity contentOutfit;
    }

    /**
     * contentStyle和contentOutfit内部的数据
     */
    public static class ContentEntity implements Serializable {
        public String id;
        public String name;
        public String desc;
    }

    public static class ContentImageEntity implements Serializable {
        public String url;
        public int height;
        public int width;
        /**
         * Boxed Integer, so unlike the int width and height it can be null when no type is set.
         */
        public Integer contentType;
        public String desc;
        public String title;
        public String sizeType;
    }

    public static class AnchorsEntity implements Serializable {
        public String cIds;
        public String title;
        public String sku;
        public List<String> spuSkus;
        public PositionEntity position;
        public CoordinateEntity coordinate;
        public List<ContentImageEntity> images;

        public static class CoordinateEntity implements Serializable {
            /**
             * Kept as strings, while width and height are ints.
             */
            public String x;
            public String y;
            public int width;
            public int height;
        }
        public static class PositionEntity implements Serializable {
            /**
             * Kept as strings like the coordinate's x and y.
             */
            public String direction;
            public String x;
            public String y;
        }


    }

    /**
     * Walks productDetailEntity, then mWareBusinessData, then appStaticInfo, and treats a null at
     * any step as no prefix. For example, url_before "base/" and imgUrl "a.jpg" give "base/a.jpg",
     * while a null or empty url_before returns imgUrl as given, null included.
     */
    public static String getDplgImageUrl(ProductDetailEntity productDetailEntity, String imgUrl) {
        WareBusinessData wareBusiness = productDetailEntity == null ? null : productDetailEntity.mWareBusinessData;
        AppStaticInfo appStaticInfo = wareBusiness == null ? null : wareBusiness.appStaticInfo;
        String jdImgUrl = appStaticInfo == null || TextUtils.isEmpty(appStaticInfo.url_before) ? imgUrl : appStaticInfo.url_before + imgUrl;
        return jdImgUrl;
    }
}
