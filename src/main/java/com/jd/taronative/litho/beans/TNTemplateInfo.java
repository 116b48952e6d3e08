/*
 * Holds template metadata (module, page, template id, version and unzip path) and derives the
 * asset and i18n directories from the unzip path. The i18n path getters build JSON file paths
 * inside that directory, and isI18NDirIllegal checks whether it has any usable content.
 */
package com.jd.taronative.litho.beans;

import android.text.TextUtils;

import java.io.File;

/**
 * 模板元信息
 */
public class TNTemplateInfo {
    private final String module;
    private final String page;
    private final String templateId;
    private final String unZipPath; //模板解压路径
    private String version = "null"; //模块当前版本
    //模板的资源目录
    private File templateAssetsDir = null;
    //模板多语言目录
    private File i18NDir = null;

    public static TNTemplateInfo create(String module, String page, String templateId, String version){
        return new TNTemplateInfo(module,page, templateId, version, "");
    }
    public static TNTemplateInfo create(String module, String page, String templateId, String version, String unZipPath){
        return new TNTemplateInfo(module,page, templateId, version, unZipPath);
    }

    /**
     * An empty version keeps the default "null". A non-empty unZipPath such as "/data/t" gives
     * assets "/data/t/assets" and i18n "/data/t/assets/i18n"; with an empty path both directories
     * stay null.
     */
    private TNTemplateInfo(String module, String page, String templateId, String version, String unZipPath){
        this.module = module;
        this.page = page;
        this.templateId = templateId;
        this.unZipPath = unZipPath;
        if(!TextUtils.isEmpty(version)){
            this.version = version;
        }
        if (!TextUtils.isEmpty(unZipPath)) {
            templateAssetsDir = new File(unZipPath, "assets");
            i18NDir = new File(templateAssetsDir, "i18n");
        }
    }

    public File getI18NDir() {
        return i18NDir;
    }

    public String getI18NDefaultPath() {
        // Needs a non-empty unZipPath at creation, because the i18n directory is null otherwise.
        return i18NDir.getAbsolutePath() + File.separator + "default.json";
    }

    public String getI18NFilePath(String lang) {
        // For lang "en" this returns the i18n directory path followed by "/en.json".
        return i18NDir.getAbsolutePath() + File.separator + lang + ".json";
    }

    public String getModule() {
        return module;
    }

    public String getPage() {
        return page;
    }

    public File getTemplateAssetsDir() {
        return templateAssetsDir;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns true when the directory is null, is not a directory, cannot be listed (list returns
     * null) or has no entries; any single child makes it legal.
     */
    public boolean isI18NDirIllegal() {
        if (i18NDir == null) {
            return true;
        }

        if (!i18NDir.isDirectory()) {
            return true;
        }

        String[] children = i18NDir.list();
        if (children == null) {
            return true;
        }

        return children.length == 0;
    }
}
