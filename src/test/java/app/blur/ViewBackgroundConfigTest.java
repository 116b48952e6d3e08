/*
 * Checks how ViewBackgroundConfig.applyBackground draws borders. With sides of different widths it
 * installs a RoundedCornerDrawable carrying per-side values. With one width all around, the
 * rendered pixels show the border as an outline over the fill.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ui.corner.RoundedCornerDrawable;

@RunWith(RobolectricTestRunner.class)
public class ViewBackgroundConfigTest {

    @Test
    public void unequalBordersAreDrawnPerSideWithTheShorthandForUnsetSides() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewBackgroundConfig border = new ViewBackgroundConfig();
        border.backgroundColor = Color.WHITE;
        // borderWidth and borderColor are the shorthand; only the top side is overridden below.
        border.borderWidth = 1f;
        border.borderColor = Color.GRAY;
        border.borderTopWidth = 4f;
        border.borderTopColor = Color.RED;
        border.topLeftRadius = 8f;
        // A dash width and gap are set, so the drawable's paint is expected to carry a path
        // effect.
        border.dashWidth = 3f;
        border.dashGap = 2f;

        border.applyBackground(view);

        assertTrue(view.getBackground() instanceof RoundedCornerDrawable);
        RoundedCornerDrawable drawable = (RoundedCornerDrawable) view.getBackground();
        // Top keeps its own 4 and red; left and bottom fall back to the shorthand 1 and gray.
        assertEquals(4f, drawable.topWidth, 0f);
        assertEquals(Color.RED, drawable.topColor);
        assertEquals(1f, drawable.leftWidth, 0f);
        assertEquals(Color.GRAY, drawable.bottomColor);
        assertEquals(Color.WHITE, drawable.backgroundColor);
        // Index 0 of cornerRadii holds the top-left radius of 8 set above.
        assertEquals(8f, drawable.cornerRadii[0], 0f);
        assertNotNull(drawable.paint.getPathEffect());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEqualBorderIsAnOutlineAroundTheBackground() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewBackgroundConfig border = new ViewBackgroundConfig();
        border.backgroundColor = Color.WHITE;
        border.borderWidth = 4f;
        border.borderColor = Color.RED;
        border.applyBackground(view);
        // Laying out at 100 by 100 gives the background bounds to paint into; without it the view
        // has zero size.
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(bitmap));

        // The centre (50, 50) lies inside the 4-pixel border and shows the white fill; x = 1 lies
        // within the border width at the left edge and shows red.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(1, 50));
    }
}
