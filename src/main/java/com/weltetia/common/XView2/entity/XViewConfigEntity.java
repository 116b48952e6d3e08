package com.weltetia.common.XView2.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * XView 2.0 layer configuration as the config request returns it: the targets (pages) and the layers
 * each of them carries.
 */
public class XViewConfigEntity {

    public List<TargetsEntity> targets = new ArrayList<>();

    public static class TargetsEntity {
        /** How targetName is read: 2 an H5 url, 5 an activity id, anything else a class name. */
        public int targetType;
        public String targetName;
        public int targetId;
        public int blankRateAfterLoad;
        public List<LayersEntity> layers = new ArrayList<>();
    }

    public static class LayersEntity {
        public String layerId;
        /** 6 a built (DSL) layer, 7 a web layer. */
        public int renderType;
        public int priority;
        public String mutexGroupID;
        public int exclusiveType;
        /** Channel a layer is limited to; empty for any channel. */
        public String channel;
        public String fullScreen;
        public String mtaLayerID;
        public String mtaId;
        public String configCloseButton;
        public String backgroundColor;
        public boolean xView1needCloseButton = true;
        public String jmpCls;
        public String userInteractionEnabled;
        public boolean notWaitResource;
        public boolean needWhiteBackground;
        public boolean needLoadingActivity = true;
        public String useCloseAnimation;
        public String popUpAnimTy;
        public String topRegionPercent;
        public String firstUpDisDragClose;
        public String closeOffsetY;
        public String heightRateFromContainer;
        public boolean isLandscape;
        public boolean isMock;
        public String mockUrl;
        public String extrJsonStr;
        /** The layer's initial state for its DSL view, as JSON text. */
        public String state;
        public String desc;
        public String srv;
        public String timesKey;
        public ExtraInfoEntity extraInfo;
        public RuleEntity rule = new RuleEntity();
        public RenderDataEntity renderData = new RenderDataEntity();
        public LayoutEntity layout = new LayoutEntity();
        public TimerEntity timer = new TimerEntity();
    }

    public static class RuleEntity {
        public int times;
        public int pageMultiTimes;
        public int dayTimes;
        /** Show window in epoch milliseconds; both zero or less means no window. */
        public long beginTime;
        public long endTime;
        public PopSceneEntity popScene;
    }

    public static class PopSceneEntity {
        /** "1": shown as soon as its page is entered. */
        public String onEnterTargetImmediately;
        /** "1": shown once its page is visible. */
        public String onEnterTarget;
    }

    public static class RenderDataEntity {
        public String url;
        public String bufEnable;
        public String blankCls;
        public String loc;
        public LayoutEntity layout = new LayoutEntity();
    }

    public static class TimerEntity {
        public int sec;
    }
}
