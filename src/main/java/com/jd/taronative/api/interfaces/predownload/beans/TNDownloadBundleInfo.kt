package com.jd.taronative.api.interfaces.predownload.beans

//meta 预热输入
data class TNDownloadBundleInfo(
    var templateId: String,
    var url: String,
    var md5: String
)
