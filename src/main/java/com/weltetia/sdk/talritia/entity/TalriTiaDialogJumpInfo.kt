package com.weltetia.sdk.talritia.entity

/**
 * jumpType
 *  跳转类型：
 * 1、点击回到原有来源页面
 * 2、点击打开定位页面
 * needLogin
 * 是否登录:1=是0=否
 * jumpUrl
 * jumpType为2且needLogin为1，表示需要继续跳转，头部的url需要加登录态
 */
data class TalriTiaDialogJumpInfo(
    val jumpType: Int,
    val jumpUrl: String?,
    val needLogin: Int,
)
