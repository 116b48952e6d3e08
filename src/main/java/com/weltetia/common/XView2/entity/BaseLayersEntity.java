/*
 * Base for layer entities, holding a reload count and a reload callback.
 */
package com.weltetia.common.XView2.entity;

import com.weltetia.common.XView2.layer.ReLoadLayerCallback;

public abstract class BaseLayersEntity {

    public int mHasReloadCount;

    public ReLoadLayerCallback mReLoadLayerCallBack;


}
