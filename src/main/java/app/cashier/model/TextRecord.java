/*
 * Plain mutable bag of six text fields, all null until set.
 */
package app.cashier.model;

public final class TextRecord {
    public String action;
    public String detail;
    public String hint;
    public String subtitle;
    public String text;
    public String title;
}
