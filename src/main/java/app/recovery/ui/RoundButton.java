/*
 * Paints a filled rounded rectangle in a fixed blue across the whole view, with both corner radii
 * taken from radius. The Button's own drawing runs afterwards, so the label appears on top of this
 * background.
 */
package app.recovery.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;

public final class RoundButton extends Button {
  public Paint paint;
  
  public float radius;
  
  public RoundButton(Context paramContext) {
    super(paramContext);
  }
  
  @Override
  public final void onDraw(Canvas paramCanvas) {
    int i = getWidth();
    int j = getHeight();
    paramCanvas.drawColor(0);
    this.paint.setColor(Color.parseColor("#448AFF"));
    paramCanvas.drawRoundRect(0.0F, 0.0F, i, j, this.radius, this.radius, this.paint);
    super.onDraw(paramCanvas);
  }
}
