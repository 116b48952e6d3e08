package paytrace;

/**
 * Holds the trace config object (a TraceConfig) that takes a new log config when one arrives.
 */
public final class ConfigHolder {
    public Object owner;
}
