package com.weltetia.common.XView2.entity;

/**
 * Plain holder of public, mutable fields. Unset ints default to 0 and unset strings to null,
 * except closeToViewId, which starts empty; zoomOutIconW, zoomOutIconH, unlt, enlt0, funcT and
 * showDuration start at 0 explicitly.
 */
public class ExtraInfoEntity {
    /***
     * 拓展字段
     * tag
     */
    public String tag;
    /***
     *  落地页白名单
     */
    public String targetWhiteList;
    /***
     *  预下载webview是否开启
     */
    public int webPreload;

    /***
     *  图片加载质量压缩，1开启，其他数值不开启，默认不开启
     */
    public int imgCompression;
    /***
     * 掉单去焦点 1去焦点 2不处理
     */
    public int zdp;
    /***
     * 指定坐标
     */
    public String anch;
    /***
     * scroll—滑动页面 crossfade-淡入淡出，no关闭动画，默认为crossfade
     */
    public int apup;
    /***
     * xfld-缩小比例提供给前端  数字输入
     */
    public float xflds;
    /***
     * zoomOutIcon-图片地址 透传前端 需返回给前端
     */
    public String zoomOutIcon;

    /**
     * 缩小后的icon宽度
     */
    public int zoomOutIconW = 0;
    /**
     * 缩小后的icon高度
     */
    public int zoomOutIconH = 0;

    /**
     * 停留前端系统监测字段
     */
	public int unlt = 0;

	/**
	 * 停留m【删除】端系统监测字段
	 */
	public int enlt0 = 0;
	/**
	 * 点击函数调用
	 */
	public int funcT = 0;
	/**
	 * 子层关闭时回到父层id
	 */
	public String closeToViewId = "";

	/**
	 * 最短展示时间(毫秒)
	 */
	public float showDuration = 0;
	/**
	 * 隐藏时是否停止倒计时
	 * 取值：0 或 1
	 */
	public int pauseCDOnHidden;
	/**
	 *   倒计时结束 跳转链接
	 */
	public String countDownLink;
}
