// Stand-in for the image SDK's request trace logger (its logs go to the monitoring server, which
// is not part of this build): a request listener that logs nothing.
package imagetrace;

import com.facebook.imagepipeline.listener.BaseRequestListener2;

public final class ImageTraceLogListener extends BaseRequestListener2 {
}
