package com.jd.taronative.api.interfaces.template;

/** Makes a template from the folder a template zip was unpacked into. */
public interface ITemplateManager {
    Template createFromUnzipPath(String unzipPath, String module, String templateId);
}
