package app.layout

import android.content.Context

/**
 * Receiver form of [fixedSizeConvert], for callers that write `74f.fixedSizeConvert(context)`.
 * It uses whatever conversion [fixedSizeConvert] holds at the time of the call.
 */
fun Float.fixedSizeConvert(context: Context): Int = fixedSizeConvert.invoke(this, context)
