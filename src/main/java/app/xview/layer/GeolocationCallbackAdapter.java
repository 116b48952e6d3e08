/*
 * Wraps an object as a web SDK geolocation permission callback. Each invoke is forwarded to
 * WebChromeClientAdapter.
 */
package app.xview.layer;

import com.weltetia.common.XView.XViewHelper;
import com.weltetia.web.sdk.client.WebChromeClientAdapter;
import com.weltetia.web.sdk.webkit.GeolocationPermissions;

public final class GeolocationCallbackAdapter implements XViewHelper.XViewCreateCallback, GeolocationPermissions.Callback {
   public final Object origin;

   public GeolocationCallbackAdapter(Object origin) {
      this.origin = origin;
   }

   @Override
   public void invoke(String url, boolean allow, boolean retain) {
      // The cast throws ClassCastException if origin is not an android.webkit
      // GeolocationPermissions.Callback.
      WebChromeClientAdapter.invokeGeolocationCallback((android.webkit.GeolocationPermissions.Callback)this.origin, url, allow, retain);
   }
}
