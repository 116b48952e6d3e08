package com.jd.taronative.prebuild;

import app.prebuild.PreBuildTimer;
import app.prebuild.PreBuildContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面预构建处理器。
 * <p>
 * 当前预解析未启用：
 * <ul>
 *   <li>{@link #preParseWithConfig} 为 no-op</li>
 *   <li>{@link #getPreParseResult} 始终返回 {@code null}</li>
 *   <li>{@link #clearPreParseResult} 为 no-op</li>
 * </ul>
 */
public class TNPreBuildHandler {

    /** 是否使用预构建能力。 */
    private static final boolean CAN_USE = false;
    private final Map<String, JSONArray> mPreParseResult = new HashMap<>();

    /**
     * Returns null when PreBuildContext cannot build a context from the config, so callers must
     * check before use. The container receives both the config and that context.
     */
    private PreBuildTimer createPreBuildContainer(TNPreBuildConfig config) {
        PreBuildContext context = PreBuildContext.Companion.createBuildContext(config);
        if (context == null) {
            return null;
        }
        return new PreBuildTimer(config, context);
    }

    /**
     * 根据配置预解析渲染模板。当前实现为 no-op。
     *
     * @param preBuildConfig 预构建配置
     * @param renderMards    待预构建的模板 mard 列表
     */
    public synchronized void preParseWithConfig(TNPreBuildConfig preBuildConfig, List<JSONObject> renderMards) {
    }

    /**
     * 清理已缓存的预解析结果。当前实现为 no-op。
     */
    public synchronized void clearPreParseResult() {
    }

    /**
     * 获取指定 mard 的预解析结果；当前实现始终返回 {@code null}。
     */
    public synchronized JSONArray getPreParseResult(JSONObject renderMard) {
        // Callers must cope with null for every mard.
        return null;
    }
}
