package com.jd.lib.productdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jd.framework.json.JDJSON;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.PdDiscountInfoView;
import com.weltetia.common.BaseActivity;

/**
 * The product page, as far as this build has it: it shows the discount (coupon) layer of the
 * product its extras name ("skuId", and the layer's data as JSON in "discountLayer") in the
 * layer's bottom dialog once the page is resumed. Without a product or layer it stays empty.
 */
public class ProductDetailActivity extends BaseActivity {
    public PdDiscountInfoView discountInfoView;
    private boolean layerOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        String skuId = getIntent().getStringExtra("skuId");
        PdDiscountLayerEntity layer = JDJSON.optParseObject(getIntent().getStringExtra("discountLayer"), PdDiscountLayerEntity.class);
        if (TextUtils.isEmpty(skuId) || layer == null) {
            return;
        }
        PdCouponParams params = new PdCouponParams();
        params.discountLayerEntity = layer;
        params.uniquenessKey = skuId;
        params.getPdDataTime = System.currentTimeMillis();
        discountInfoView = new PdDiscountInfoView(this);
        discountInfoView.setData(this, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layer opens only on a resumed page, so it is opened once the resume has completed.
        if (discountInfoView != null && !layerOpened) {
            layerOpened = true;
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    discountInfoView.openCouponLayer(0);
                }
            });
        }
    }
}
