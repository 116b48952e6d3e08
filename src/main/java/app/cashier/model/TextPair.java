/*
 * Plain mutable holder for one key string and its value.
 */
package app.cashier.model;

public final class TextPair {
    public String key;
    public String value;
}
