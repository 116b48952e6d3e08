/*
 * Applies one cached default Typeface to TextViews, loading it on first use.
 */
package app.cashier;

import android.graphics.Typeface;
import android.widget.TextView;

import app.fido.model.UnifyReportUtils;

import java.util.regex.Pattern;

/**
 * 字体类...
 *
 */
public final class FontUtil {

  public static Typeface fontRegular;

  public static Typeface fontBold;

  public static Typeface defaultTypeface;

  static {
    Pattern.compile("\\d+");
  }

  public static void applyDefaultTypeface(TextView tv) {
    try {
      if (tv == null) return;
      // The typeface is loaded with code 3 only while the cache is null. A null view returns
      // early, and any exception is printed instead of reaching the caller.
      if (defaultTypeface == null) {
        defaultTypeface = UnifyReportUtils.getTypeface((byte) 3);
      }
      tv.setTypeface(defaultTypeface);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
