/*
 * Holds three extra event ids, each -1 until its event is parsed.
 */
package app.image2;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class ImageEvents extends BaseViewEvents {
  public long firstEventId = -1;
  public long secondEventId = -1;
  public long thirdEventId = -1;
}
