/*
 * Maps a layer's renderData.loc code to a LayerType, treating a missing layer, render data or code
 * as full screen.
 */
package xview;

import com.weltetia.common.XView2.entity.XViewConfigEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LayerMapper {
    @NotNull
    public static final LayerType resolveLayerType(@Nullable XViewConfigEntity.LayersEntity layersEntity) {
        XViewConfigEntity.RenderDataEntity renderData = layersEntity != null ? layersEntity.renderData : null;
        String loc = renderData != null ? renderData.loc : null;

        // This check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (loc == null) {
            return LayerType.FULLSCREEN;
        }

        switch (loc) {
            case "2":
                return LayerType.BOTTOM_BANNER;
            case "4":
                return LayerType.HALF_SCREEN;
            case "3":
                return LayerType.FLOAT_ICON;
            // Only exact matches count: e.g. "1", "" or " 2" all end here as FULLSCREEN.
            default:
                return LayerType.FULLSCREEN;
        }
    }
}
