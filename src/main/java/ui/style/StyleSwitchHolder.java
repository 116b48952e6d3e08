/*
 * An empty abstract class that declares no fields or methods, so it adds only the type itself.
 */
package ui.style;

public abstract class StyleSwitchHolder {
}
