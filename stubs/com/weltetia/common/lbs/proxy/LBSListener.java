// Stand-in for the location SDK's proxy listener (the vendor's positioning service is not rebuilt): told the
// outcome of a location started through the SDK, as a JDLocationListener is.
package com.weltetia.common.lbs.proxy;

import com.weltetia.common.lbs.jdlocation.JDLocationListener;

public interface LBSListener extends JDLocationListener {
}
