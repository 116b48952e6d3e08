package fd;

import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

import java.util.List;

/**
 * The pre-pay sheet's floor templates, in order (visible channels, expand entry, folded channels,
 * close entry), and the running floor index used while they are built.
 */
public class PrePayTemplateBuilder {
    public List<BaseTemplateEntity> templates;
    public int floorIndex;
}
