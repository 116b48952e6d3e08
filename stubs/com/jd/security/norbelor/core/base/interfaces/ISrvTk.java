// Stand-in for the NorbeLor guard SDK's ISrvTk interface: the app's class for the server-token provider implements it; the
// guard, which would call it, is not rebuilt, so the interface declares nothing.
package com.jd.security.norbelor.core.base.interfaces;

public interface ISrvTk {
}
