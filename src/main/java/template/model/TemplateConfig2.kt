/*
 * Holds the settings for fetching and loading one template package: the owning module, template
 * name, package URL and MD5, bundle ID, downgrade and sync flags, a minimum compatible version and
 * a creation stage. Instances are filled either by setting the public mutable properties directly
 * or through Builder, whose build() copies its fields onto a fresh instance. Builder has no setter
 * for stage, so a built config keeps stage null until it is assigned afterwards.
 */
package template.model

import com.jd.taronative.internal.bean.CreateStage

/**
 * 模版功能的配置类
 */
class TemplateConfig2 {
    /**
     * 模版所属业务组件名
     */
    var module: String = ""

    /**
     * 模版组件标识
     */
    var templateFullName: String = ""

    /**
     * 模版包下载地址
     */
    var zipUrl: String = ""

    /**
     * 模版包md5
     */
    var zipMd5: String = ""

    /**
     * apk内置模版信息是否同步
     */
    var syncCheckApkInner: Boolean = true

    /**
     * 是否支持最接近的低版本降版策略
     */
    var supportClosestLowerVersionDowngrade: Boolean = true

    /**
     * INNER模版最小兼容版本
     */
    var miniCompatibleVersion: String = ""

    /**
     * 模版创建阶段
     */
    var stage: CreateStage? = null

    /**
     * 是否通过模板ID下载加载模板
     */
    var loadByBundleId: Boolean = false
    /**
     * 模版组件标识
     */
    var bundleId: String = ""
    /**
     * 模版安装包是否可用
     */
    var isValid: Boolean = true

    /**
     * The no-argument constructor leaves every property at its default, and build() relies on it
     * before assigning the builder's values.
     */
    constructor()

    /**
     * Each setter stores one value and returns the same Builder, so calls chain, and a later call
     * to the same setter overwrites the earlier value; build() may be called more than once, each
     * time producing a new config.
     */
    class Builder {

        /**
         * 模版所属业务组件名
         */
        private var module: String = ""

        /**
         * 模版组件标识
         */
        private var templateFullName: String = ""

        /**
         * 模版包下载地址
         */
        private var zipUrl: String = ""

        /**
         * 模版包md5
         */
        private var zipMd5: String = ""

        /**
         * apk内置模版信息是否同步
         */
        private var syncCheckApkInner: Boolean = true

        /**
         * 是否支持最接近的低版本降版策略
         */
        private var supportClosestLowerVersionDowngrade: Boolean = true

        /**
         * INNER模版最小兼容版本
         */
        private var miniCompatibleVersion: String = ""

        // These defaults match the outer class, so an unset builder field yields the same value as
        // a plain constructor call.
        private var loadByBundleId = false

        private var bundleId: String = ""

        private var isValid: Boolean = true

        fun module(module: String): Builder {
            this.module = module
            return this
        }

        fun templateFullName(templateFullName: String): Builder {
            this.templateFullName = templateFullName
            return this
        }

        fun zipUrl(zipUrl: String): Builder {
            this.zipUrl = zipUrl
            return this
        }

        fun zipMd5(zipMd5: String): Builder {
            this.zipMd5 = zipMd5
            return this
        }

        fun syncCheckApkInner(syncCheckApkInner: Boolean): Builder {
            this.syncCheckApkInner = syncCheckApkInner
            return this
        }

        fun supportClosestLowerVersionDowngrade(supportClosestLowerVersionDowngrade: Boolean): Builder {
            this.supportClosestLowerVersionDowngrade = supportClosestLowerVersionDowngrade
            return this
        }

        fun miniCompatibleVersion(version: String): Builder {
            this.miniCompatibleVersion = version
            return this
        }

        fun loadByBundleId(loadByBundleId: Boolean): Builder {
            this.loadByBundleId = loadByBundleId
            return this
        }

        fun bundleId(bundleId: String): Builder {
            this.bundleId = bundleId
            return this
        }

        fun isValid(isValid: Boolean): Builder {
            this.isValid = isValid
            return this
        }

        // Copies all ten builder fields one by one; stage is not among them and stays null, so a
        // new property needs both a builder setter and a line here or it keeps its default.
        fun build(): TemplateConfig2 {
            val config = TemplateConfig2()
            config.module = this.module
            config.templateFullName = this.templateFullName
            config.zipUrl = this.zipUrl
            config.zipMd5 = this.zipMd5
            config.syncCheckApkInner = this.syncCheckApkInner
            config.supportClosestLowerVersionDowngrade = this.supportClosestLowerVersionDowngrade
            config.miniCompatibleVersion = this.miniCompatibleVersion
            config.loadByBundleId = this.loadByBundleId
            config.bundleId = this.bundleId
            config.isValid = this.isValid
            return config
        }
    }
}
