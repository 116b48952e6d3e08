package floor;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.sdk.platform.floor.entity.BaseFloorData;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixConfig;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixEntity;

/**
 * Data shared by the floors of one pre-pay sheet: the server entity, the selected and first
 * default payment, the fold state ("0" folded, "1" expanded) and the exposure payloads.
 */
public class FloorData extends BaseFloorData {
    public SeltaNixEntity prePayEntity;
    public SeltaNixConfig config;
    public PrePayment prePayment;
    public PrePayment firstSelectedPayment;
    public String foldState;
    public int visibleFloorCount;
    public JDJSONObject visibleMtaJson;
    public JDJSONObject allMtaJson;
    public boolean exposed;
    /** What the close entry's click event carries to its listener. */
    public Object eventData;
}
