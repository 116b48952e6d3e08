package floordata;

/** One item (floor) of the pay-complete page's floor list. */
public class CompleteItem {
}
