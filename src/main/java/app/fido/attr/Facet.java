package app.fido.attr;

/**
 * A transaction the user confirms: its content in URL-safe, unpadded Base64.
 */
public final class Facet {
    private final String data;

    public Facet(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
