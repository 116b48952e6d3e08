/*
 * Plain name and value pair with public, mutable fields.
 */
package app.kepler;

public final class KeplerParam {
    public String name;
    public String value;
}
