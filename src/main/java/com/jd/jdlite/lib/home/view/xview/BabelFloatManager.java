package com.jd.jdlite.lib.home.view.xview;

import android.text.TextUtils;

import com.jd.jdlite.lib.home.model.entity.BabelFloatEntity;
import com.jd.lib.babel.ifloor.entity.PageInfo;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.xview.XViewEntity;

/**
 * The page's queued float layers (those with customcodeData): they are shown one at a time, in
 * the order the page sent them, each as an XView layer over the page; the next one comes when the
 * page hands over a new list.
 */
public class BabelFloatManager {
    public final Fragment fragment;
    public final List<BabelFloatEntity> pending = new ArrayList<>();
    public BabelXViewFloatingLayer layer;

    public BabelFloatManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Forgets the queued layers (a new page answer is coming). */
    public void resetFloatManager() {
        pending.clear();
    }

    /** Queues the page's layers and shows the first that has an XView address. */
    public void setXViewModelsFromFloatLayerModels(List<BabelFloatEntity> layers) {
        pending.clear();
        if (layers != null) {
            pending.addAll(layers);
        }
        while (!pending.isEmpty()) {
            BabelFloatEntity entity = pending.remove(0);
            if (entity != null && !TextUtils.isEmpty(entity.xViewUrl)) {
                show(entity);
                return;
            }
        }
    }

    private void show(BabelFloatEntity entity) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (layer == null) {
            layer = new BabelXViewFloatingLayer(fragment);
        }
        XViewEntity xViewEntity = new XViewEntity();
        xViewEntity.url = entity.xViewUrl;
        PageInfo pageInfo = entity.getPageInfo();
        layer.setPageInfo(pageInfo == null ? new PageInfo() : pageInfo);
        String jumpSrv = entity.jump != null ? entity.jump.srv : "";
        String jumpSrvData = entity.jump != null ? entity.jump.srvData : "";
        layer.showXView(xViewEntity, entity.srv, jumpSrv, "0".equals(entity.styleId), jumpSrvData);
    }
}
