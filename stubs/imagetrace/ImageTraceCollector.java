// Stand-in for the image SDK's load-record collector (its records go to the monitoring server,
// which is not part of this build): a request listener that collects nothing.
package imagetrace;

import com.facebook.imagepipeline.listener.BaseRequestListener2;

public final class ImageTraceCollector extends BaseRequestListener2 {
}
