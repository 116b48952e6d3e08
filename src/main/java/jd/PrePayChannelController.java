package jd;

import com.weltetia.app.mall.bundle.seltanix.template.PrePayCloseTemplate;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayExpandTemplate;
import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

import fd.PrePayTemplateBuilder;

import java.util.List;

/**
 * Folds and unfolds the pre-pay sheet's channels. The templates after the expand entry are the
 * folded channels: expanding puts them (and the close entry) on the floor and takes the expand
 * entry off; closing does the reverse.
 */
public class PrePayChannelController {
    public final PrePayTemplateBuilder builder;

    public PrePayChannelController(PrePayTemplateBuilder builder) {
        this.builder = builder;
    }

    public void expand() {
        setFolded(false);
    }

    public void close() {
        setFolded(true);
    }

    private void setFolded(boolean folded) {
        List<BaseTemplateEntity> templates = builder == null ? null : builder.templates;
        if (templates == null) {
            return;
        }
        boolean afterExpand = false;
        for (BaseTemplateEntity template : templates) {
            if (template instanceof PrePayExpandTemplate) {
                template.addToFloor(folded);
                afterExpand = true;
            } else if (template instanceof PrePayCloseTemplate) {
                template.addToFloor(!folded);
            } else if (afterExpand && template != null) {
                template.addToFloor(!folded);
            }
        }
    }
}
