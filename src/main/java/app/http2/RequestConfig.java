/*
 * Immutable label and label supplier, copied from a mutable Builder at construction. Later changes
 * to the Builder leave instances already built unchanged.
 */
package app.http2;

import com.weltetia.lib.light_http_toolkit.util.Supplier;

public final class RequestConfig {

    public final String label;
    public final Supplier<String> labelSupplier;

    public RequestConfig(Builder builder) {
        this.label = builder.label;
        this.labelSupplier = builder.labelSupplier;
    }

    public static final class Builder {

        public String label;
        public Supplier<String> labelSupplier;
    }

}
