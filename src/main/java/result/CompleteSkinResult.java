package result;

import floordata.CompleteItem;

import java.util.ArrayList;

/** The skinned floor of the pay-complete page: the floors inside the skin range, shown as one. */
public class CompleteSkinResult extends CompleteResult {
    public ArrayList<CompleteItem> itemList;
}
