package app.fido.attr;

/**
 * One named extension the caller attaches to a register or authenticate command; the handler sends
 * each as an extension field (id and data).
 */
public final class Attribute {
    private final String name;
    private final String description;

    public Attribute(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
