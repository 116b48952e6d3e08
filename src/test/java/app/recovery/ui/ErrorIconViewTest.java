/*
 * Draws an ErrorIconView that has no drawable into a 100 by 100 bitmap with native graphics, so
 * real pixels are produced, and checks a pixel that the fallback icon should cover.
 */
package app.recovery.ui;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorIconViewTest {
    @Test
    public void withoutADrawableTheFallbackIconIsDrawn() {
        ErrorIconView view = new ErrorIconView(RuntimeEnvironment.getApplication());
        // Without layout the view would be 0 by 0 and draw nothing into the bitmap.
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(bitmap));

        // The grey circle covers the centre's left side, clear of the white "!".
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(20, 50));
    }
}
