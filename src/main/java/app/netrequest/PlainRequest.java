/*
 * Sends params as its raw JSON text, without the common envelope, meta or the transport's encoder;
 * params must be non-null.
 */
package app.netrequest;

/**
 * 明文请求
 *
 */
public final class PlainRequest extends Request2 {

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String build() throws Throwable {
        return this.params.toString();
    }

}
