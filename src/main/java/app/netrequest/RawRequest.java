/*
 * Posts the JSON text of params exactly as it stands, skipping PayloadBuilder and any transport
 * encoding; a null params throws.
 */
package app.netrequest;

/**
 * 纯 String Post
 *
 */
public final class RawRequest extends Request2 {

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String build() throws Throwable {
        String json = this.params.toString();
        return json;
    }

}
