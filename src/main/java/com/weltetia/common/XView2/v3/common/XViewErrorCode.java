/*
 * Enumerates XView failure codes, each pairing a four-digit code string with a step string for the
 * phase it belongs to and a Chinese description. Codes are grouped by thousands, and the step is
 * the code's leading digit: 1xxx trigger, 2xxx fetch and load, 3xxx view render, 4xxx close. The
 * generic failure stands outside every group. The fields are set only in the constructor and read
 * back through the three getters.
 */
package com.weltetia.common.XView2.v3.common;

public enum XViewErrorCode {

    /**
     * Catch-all case: code "0" and step "-1" match none of the phase groups below.
     */
    XVIEW_FAIL("0", "-1", "未知异常"),
    //触发阶段
    XVIEW_TRIGGER_COMMON_FAIL("1000", "1", "通用触发失败"),
    XVIEW_TRIGGER_REPEAT_CALL("1001", "1", "重复调用"),
    XVIEW_TRIGGER_DAILY_LIMIT_EXCEEDED("1002", "1", "超过每日限制"),
    XVIEW_TRIGGER_TOTAL_LIMIT_EXCEEDED("1003", "1", "超过总次数限制"),
    XVIEW_TRIGGER_EXPIRED("1004", "1", "已过期"),
    XVIEW_TRIGGER_CHANNEL_MISMATCH("1005", "1", "渠道不匹配"),
    XVIEW_TRIGGER_CONFIG_INVALID("1006", "1", "配置数据异常"),
    XVIEW_TRIGGER_PAGE_MISMATCH("1007", "1", "页面不匹配"),
    XVIEW_TRIGGER_PARAM_INVALID("1008", "1", "入参错误"),
    XVIEW_TRIGGER_THREAD_EXCEPTION("1009", "1", "线程异常"),
    XVIEW_TRIGGER_LAYER_ID_NOT_FOUND("1010", "1", "未找到layerId"),
    XVIEW_TRIGGER_MUTEX_CONFLICT("1011", "1", "互斥"),
    XVIEW_TRIGGER_INTERVAL_THROTTLED("1012", "1", "间隔时间频控"),
    XVIEW_TRIGGER_PAGE_LIFECYCLE_ONCE_THROTTLED("1013", "1", "页面生命周期只弹一次频控"),
    XVIEW_TRIGGER_MODEL_INVALID("1014", "1", "弹窗模型错误"),
    XVIEW_TRIGGER_RELATED_PAGE_NOT_FOUND("1015", "1", "关联页面不存在"),
    XVIEW_TRIGGER_BIZ_CUSTOM_DENIED("1016", "1", "业务自定义不可弹出"),
    XVIEW_TRIGGER_ARTIFACT_URL_INVALID("1017", "1", "搭建产物链接错误"),
    XVIEW_TRIGGER_RENDER_TYPE_UNSUPPORTED("1018", "1", "渲染类型不支持"),
    XVIEW_TRIGGER_EXCLUSIVE_MUTEX_DEPRECATED("1019", "1", "排它互斥（废弃）"),
    XVIEW_TRIGGER_SAME_GROUP_ALREADY_ON_SCREEN("1020", "1", "已经存在同组号弹窗"),
    XVIEW_TRIGGER_POP_STATE_FAIL("1021", "1", "创建弹窗状态异常"),
    //拉取/加载阶段
    XVIEW_LOAD_COMMON_ERROR("2000", "2", "通用加载错误"),
    XVIEW_LOAD_TIMEOUT("2001", "2", "加载超时"),
    XVIEW_LOAD_STRONG_DEPENDENCY_RESOURCE_FAIL("2002", "2", "强依赖资源加载失败"),
    XVIEW_LOAD_DSL_PARSE_ERROR("2003", "2", "搭建dsl解析异常"),
    XVIEW_LOAD_VIDEO_BUFFER_ERROR("2004", "2", "视频缓冲异常"),
    XVIEW_LOAD_BUBBLE_GUIDE_POSITION_ERROR("2005", "2", "气泡引导位置获取失败"),
    XVIEW_LOAD_3D_RESOURCE_FAIL("2006", "2", "3d立影资源加载失败"),
    XVIEW_LOAD_H5_FAIL("2007", "2", "h5加载失败"),
    XVIEW_LOAD_VIEW_CREATE_FAIL("2008", "2", "搭建视图创建失败"),
    XVIEW_LOAD_DSL_DOWNLOAD_FAIL("2009", "2", "搭建dsl下载失败"),
    XVIEW_LOAD_IPAD_BLOCKED_BUBBLE_GUIDE("2010", "2", "屏蔽ipad（气泡引导）"),
    XVIEW_LOAD_LOTTIE_FILE_FAIL("2011", "2", "lottie文件加载失败"),
    XVIEW_LOAD_DSL_MODEL_ERROR("2012", "2", "搭建dsl灵活化数据处理异常"),
    XVIEW_LOAD_POP_POSITION_ERROR("2013", "2", "主动调用弹出位置，获取位置失败"),
    //视图渲染阶段
    XVIEW_RENDER_COMMON_ERROR("3000", "3", "通用渲染错误"),
    XVIEW_RENDER_VIDEO_PLAY_FAIL("3001", "3", "视频播放失败"),
    XVIEW_RENDER_LOTTIE_PLAY_FAIL("3002", "3", "lottie播放失败"),
    XVIEW_RENDER_PAGE_MISMATCH("3003", "3", "渲染时页面校验不匹配"),
    XVIEW_RENDER_BUBBLE_GUIDE_POSITION_ERROR("3004", "3", "气泡引导扣取位置渲染失败"),
    XVIEW_RENDER_REPEAT_SHOW("3005", "3", "重复渲染显示"),
    XVIEW_RENDER_FOLD_SCREEN_HIDE_HIT("3006", "3", "命中折叠屏展开时隐藏"),
    XVIEW_RENDER_ACTIVE_HIDE_TERMINATED("3007", "3", "渲染时主动隐藏"),
    XVIEW_RENDER_ACTIVE_REFRESH("3008", "3", "刷新视图失败"),
    XVIEW_RENDER_ADD_PARENT_CONTAINER_FAIL("3009", "3", "添加到父容器失败"),
    //关闭阶段
    XVIEW_CLOSE_COMMON_ERROR("4000","4","通用关闭错误"),
    XVIEW_CLOSE_XXF_COLLAPSE_POSITION_NOT_FOUND("4001","4","小旋风收起位置未获取到");

    /**
     * Numeric code kept as a string, for example "2001" for a load timeout. No two constants here
     * share a value.
     */
    private String code;

    private String msg;

    /**
     * For every constant except the generic failure this equals the first digit of code, for
     * example "3005" has step "3". A new constant should keep that pairing so that code and phase
     * agree.
     */
    private String step;

    /**
     * The arguments come in the order code, step, msg, while the fields are declared in the order
     * code, msg, step. A new constant must pass the phase second and the description last, or the
     * two strings end up swapped.
     */
    XViewErrorCode(String code, String step, String msg) {
        this.code = code;
        this.msg = msg;
        this.step = step;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getStep() {
        return step;
    }
}
