package app.recovery.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

public final class ErrorIconView extends ImageView {
  public Paint paint;
  
  public Rect textBounds;
  
  public ErrorIconView(Context paramContext) {
    super(paramContext);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.textBounds = new Rect();
  }
  
  @Override
  public final void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    // Fallback icon, drawn only when no drawable is set.
    if (getDrawable() == null) {
      int i = getWidth();
      int j = getHeight();
      String str = "!";
      this.paint.getTextBounds(str, 0, str.length(), this.textBounds);
      paramCanvas.drawColor(0);
      this.paint.setColor(Color.parseColor("#DADADA"));
      // Half the width is the centre x; the radius is the smaller half-dimension. A 100x60 view
      // gets radius 30 at (50,30), which fits the height.
      i >>= 1;
      j >>= 1;
      paramCanvas.drawCircle(i, j, Math.min(i, j), this.paint);
      this.paint.setColor(-1);
      this.paint.setStrokeWidth(10.0F);
      paramCanvas.drawText("!", (getWidth() / 2 - this.textBounds.width() / 2), (getHeight() / 2 + this.textBounds.height() / 2), this.paint);
    } 
  }
}
