package app.prepay;

/**
 * Holder of the pre-pay device-info helpers: the location cache option and the report helper
 * (kept untyped; readers cast them).
 */
public class QuickPrePayListener {
    public Object locationOption;
    public Object reportHelper;
}
