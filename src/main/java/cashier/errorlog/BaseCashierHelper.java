package cashier.errorlog;

/** Base of the cashier's static helpers. */
public class BaseCashierHelper {
}
