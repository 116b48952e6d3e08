package result;

import floordata.CompleteItem;

/** A floor of the pay-complete page built from the finish result. */
public class CompleteResult extends CompleteItem {
}
