package ui.corner;

public final class SharedHolder {
    public static volatile SharedHolder mInstance;

    /**
     * Creates the instance on the first call that finds the field null.
     */
    public static SharedHolder getInstance() {
        if (mInstance == null) {
            mInstance = new SharedHolder();
        }
        return mInstance;
    }
}
