/*
 * Holds the attribute values that ImageProperty.parseAttributes fills in for an image node. Fields
 * it never sets keep their defaults, such as FIT_CENTER for scaleType.
 */
package app.image2;

import android.graphics.PorterDuffColorFilter;
import android.util.Pair;
import android.widget.ImageView;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class ImageAttributes extends BaseViewAttributes {

  public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  public String imageUrl;
  public String altText;
  public int radius;
  public String link;
  public PorterDuffColorFilter colorFilter;
  public String placeholder;
  public String background;
  public String tag;
  /**
   * Each pair holds a size and a flag that is true when it came from a percent string. In that
   * case the size is the percent divided by 100.
   */
  public Pair<Float, Boolean> width;

  public Pair<Float, Boolean> height;

  public int duration;
}
