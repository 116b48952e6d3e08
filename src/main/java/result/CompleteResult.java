package result;

import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteFloorBean;

import floordata.CompleteItem;

/** A floor of the pay-complete page built from the finish result. */
public class CompleteResult extends CompleteItem {
    /** The floor it is built from (none for the skinned floor). */
    public CashierUserContentCompleteFloorBean floorBean;
}
