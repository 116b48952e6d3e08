/*
 * Holds one template floor's parsed configuration and, through checkValid, decides whether enough
 * of it is present to load the template package.
 */
package com.jd.jdlite.lib.home.model.entity

import androidx.annotation.Keep

@Keep
data class TNConfigInfo(
        val floorHeight: Int,
        val loadType: String,
        val picUrl: String,
        val tnId: String,
        val zipCdnUrl: String,
        val zipMd5: String,
        val fullGroupVersionCode: String,
        val version: String
) {

    /**
     * Only the four fields used to fetch and identify the package must be non-empty; floorHeight,
     * loadType, picUrl and version are not checked.
     */
    fun checkValid(): Boolean {

        return (tnId.isNotEmpty()
                && zipCdnUrl.isNotEmpty()
                && zipMd5.isNotEmpty()
                && fullGroupVersionCode.isNotEmpty())
    }

    override fun toString(): String {
        return "TNConfigInfo(floorHeight=$floorHeight, loadType='$loadType', picUrl='$picUrl', tnId='$tnId', " +
                "zipCdnUrl='$zipCdnUrl', zipMd5='$zipMd5', fullGroupVersionCode='$fullGroupVersionCode', " +
                "version='$version')"
    }
}
