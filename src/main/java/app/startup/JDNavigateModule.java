package app.startup;

/** The base version the navigate module last saw; ProcInitTask reads it before writing its config. */
public final class JDNavigateModule {
    public static int lastBaseVersion;
}
