// Stand-in for the NorbeLor guard SDK's OriginalMaterial interface: the app's class for a resource request handed to the guard implements it; the
// guard, which would call it, is not rebuilt, so the interface declares nothing.
package com.jd.security.norbelor.core.base.interfaces;

public interface OriginalMaterial {
}
