/*
 * Wraps one growable list of ImageRequest2 entries.
 */
package com.weltetia.app.mall.taronativeImpl;

import java.util.ArrayList;

public final class PendingImageList {

    public final ArrayList<ImageRequest2> requests = new ArrayList<>();
}
