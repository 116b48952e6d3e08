package com.jd.taronative.api.interfaces.templatefetcher

/**
 * Where to find one template: its full id (group@coding@name@version) or its bundle id, the zip to
 * download (url and md5), and which fallbacks are allowed (the copy shipped in the apk, the closest
 * lower local version). Built fluently from create().
 */
class TNLoadInfo private constructor() {
    var module: String = ""
        private set
    var templateId: String = ""
        private set
    var fileUrl: String = ""
        private set
    var fileMd5: String = ""
        private set
    var bundleId: String = ""
        private set
    var miniCompatibleVersion: String = ""
        private set
    var isLoadByBundleId: Boolean = false
        private set

    /** Set when the template was served by the closest lower version instead of the one asked for. */
    var isLowerVersion: Boolean = false
        private set
    private var backup: Boolean = false
    private var lowerVersionAllowed: Boolean = false

    fun module(module: String?): TNLoadInfo = apply { this.module = module ?: "" }

    fun templateId(templateId: String?): TNLoadInfo = apply { this.templateId = templateId ?: "" }

    fun fileUrl(fileUrl: String?): TNLoadInfo = apply { this.fileUrl = fileUrl ?: "" }

    fun fileMd5(fileMd5: String?): TNLoadInfo = apply { this.fileMd5 = fileMd5 ?: "" }

    fun bundleId(bundleId: String?): TNLoadInfo = apply { this.bundleId = bundleId ?: "" }

    fun miniCompatibleVersion(miniCompatibleVersion: String?): TNLoadInfo =
        apply { this.miniCompatibleVersion = miniCompatibleVersion ?: "" }

    fun loadByBundleId(byBundleId: Boolean): TNLoadInfo = apply { this.isLoadByBundleId = byBundleId }

    /** Allows the copy of the template shipped in the apk's assets. */
    fun supportBackup(support: Boolean): TNLoadInfo = apply { this.backup = support }

    fun supportBackup(): Boolean = backup

    /** Allows the closest lower version found locally when this one can't be had. */
    fun supportLowerVersion(support: Boolean): TNLoadInfo = apply { this.lowerVersionAllowed = support }

    fun supportLowerVersion(): Boolean = lowerVersionAllowed

    fun lowerVersion(lowerVersion: Boolean): TNLoadInfo = apply { this.isLowerVersion = lowerVersion }

    override fun toString(): String =
        "TNLoadInfo(module=$module, templateId=$templateId, bundleId=$bundleId, byBundleId=$isLoadByBundleId)"

    companion object {
        @JvmStatic
        fun create(): TNLoadInfo = TNLoadInfo()
    }
}
