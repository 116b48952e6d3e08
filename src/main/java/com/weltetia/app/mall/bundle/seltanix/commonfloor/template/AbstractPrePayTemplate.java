package com.weltetia.app.mall.bundle.seltanix.commonfloor.template;

import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

/**
 * Template of a pre-pay sheet floor; channel floors say whether they hold the recommended payment.
 */
public abstract class AbstractPrePayTemplate extends BaseTemplateEntity {

    public boolean isRecommendPayment(String recommendPayCode, String channelId) {
        return false;
    }
}
