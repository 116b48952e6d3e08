package cashierhelper;

/** Helper the pay-complete view model keeps for its finish request. */
public class FinishHelper {
}
