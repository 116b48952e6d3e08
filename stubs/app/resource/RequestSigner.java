// Stand-in for the NorbeLor guard's signer of a resource request: the signature comes from the native
// guard, which is not rebuilt, so sign() refuses to run instead of handing out an unsigned value as a
// signature (callers treat the failure as "no signature"). buildUrl() gives the request's address.
package app.resource;

public final class RequestSigner {
    public ResourceRequest request;

    /** The request's address as text: its URI, or nothing when there is none. */
    public StringBuilder buildUrl() {
        StringBuilder sb = new StringBuilder();
        if (request != null && request.uri != null) {
            sb.append(request.uri.toString());
        }
        return sb;
    }

    /** The guard's signature params of the request. */
    public java.util.Map sign() {
        throw new IllegalStateException("NorbeLor guard signer is not available");
    }
}
