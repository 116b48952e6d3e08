package cashier.data;

/** Process-wide cashier state shared between the cashier pages. */
public final class CashierDataCenter {
    private static final CashierDataCenter INSTANCE = new CashierDataCenter();

    /** The scene id of the short-finish page currently shown; "" when none. */
    public volatile String currentSceneIdInShortFinish = "";

    public static CashierDataCenter getInstance() {
        return INSTANCE;
    }
}
