/*
 * Result callback handed to executeJSMethod by ScrollEventListener's exposure pass; success does
 * nothing, and an error only builds a text line from its code and message.
 */
package app.tn.scroll;

import com.jd.silk.api.ITNExecuteJSResult;

import org.jetbrains.annotations.NotNull;

public final class JsResultCallback implements ITNExecuteJSResult {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(
            int code,
            @NotNull String message
    ) {
        StringBuilder stringBuilder = new StringBuilder("executeJSMethod error: code=");
        stringBuilder
                .append(code)
                .append(" message:")
                .append(message);
    }
}
