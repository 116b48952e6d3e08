package app.cashier.floor;

import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteFloorBean;

import java.util.List;

import floordata.CompleteItem;
import result.CompleteResult;

/**
 * Turns the pay-complete page's floors into the templates its floor list shows.
 */
public final class FloorTemplateManager {
    public static volatile FloorTemplateManager instance;

    /** Adds the floor's template to the list; a null floor adds nothing. */
    public static void addFloor(CashierUserContentCompleteFloorBean bean, List<? super CompleteItem> list) {
        if (bean == null || list == null) {
            return;
        }
        CompleteResult result = new CompleteResult();
        result.floorBean = bean;
        list.add(result);
    }

    /** The page's templates, and those drawn over the skin. */
    public static final class FloorTemplateResult {
        public final List templateList;
        public final List skinTemplateList;

        public FloorTemplateResult(List templateList, List skinTemplateList) {
            this.templateList = templateList;
            this.skinTemplateList = skinTemplateList;
        }
    }
}
