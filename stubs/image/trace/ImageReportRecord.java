// Stand-in for the image SDK's request report recorder (its reports go to the monitoring
// server, which is not part of this build): a request listener that records nothing.
package image.trace;

import com.facebook.imagepipeline.listener.BaseRequestListener2;

public final class ImageReportRecord extends BaseRequestListener2 {
}
