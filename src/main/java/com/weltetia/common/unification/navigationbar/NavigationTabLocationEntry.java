/*
 * A plain holder for a tab's position and size as four integers, with a toString that prints all
 * four for logging.
 */
package com.weltetia.common.unification.navigationbar;

public class NavigationTabLocationEntry {
    public int topX;
    public int topY;
    public int height;
    public int width;

    @Override
    public String toString() {
        return "NavigationTabLocationEntry{" +
                "topX=" + topX +
                ", topY=" + topY +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}
