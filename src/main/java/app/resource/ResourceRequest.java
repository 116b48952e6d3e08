/*
 * Carries one resource: its URI, a secure flag, raw bytes, boolean flags, file name and MD5. Every
 * field is final except resolvedPath, which starts null and is assigned from outside.
 */
package app.resource;

import com.jd.security.norbelor.core.base.interfaces.OriginalMaterial;

import java.net.URI;

public final class ResourceRequest implements OriginalMaterial {
    public final byte[] bytes;
    public final String fileName;
    public final String fileMd5;
    public final boolean[] flags;
    public final URI uri;
    public final boolean secure;
    public String resolvedPath;

    public ResourceRequest(URI uri, boolean secure, byte[] bytes, boolean[] flags, String fileName, String fileMd5) {
        this.uri = uri;
        this.secure = secure;
        this.bytes = bytes;
        this.flags = flags;
        this.fileName = fileName;
        this.fileMd5 = fileMd5;
        this.resolvedPath = null;
    }

    public final String getRawPath() {
        // Returns the path exactly as it appears in the URI, with percent-escapes still encoded,
        // or null when no URI was given.
        return uri == null ? null : uri.getRawPath();
    }
}
