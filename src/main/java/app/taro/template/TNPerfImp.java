package app.taro.template;

import com.jd.taronative.api.interfaces.template.ITemplateManager;
import com.jd.taronative.api.interfaces.template.Template;

import java.io.File;

/**
 * The app's template manager: a template is made from a folder that a template zip was unzipped
 * into. A missing or empty folder gives no template.
 */
public final class TNPerfImp implements ITemplateManager {

    @Override
    public Template createFromUnzipPath(String unzipPath, String module, String templateId) {
        if (unzipPath == null) {
            return null;
        }
        File dir = new File(unzipPath);
        String[] names = dir.isDirectory() ? dir.list() : null;
        if (names == null || names.length == 0) {
            return null;
        }
        Template template = new Template();
        template.unzipPath = unzipPath;
        template.module = module;
        template.templateId = templateId;
        return template;
    }
}
