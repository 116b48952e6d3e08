/*
 * Turns scroll position changes into posted events: a change event on every move, a start event on
 * a gesture's first move, and an end event once moves stop. Each factory method builds and caches
 * one listener, one for the platform View callback and one for OnTNScrollChangeListener. Both
 * listeners share the isScrolling flag, the position object and a main-thread Handler whose
 * delayed stop message closes each scroll. Calling markScrollStatus beforehand makes the next stop
 * pass without the end event.
 */
package app.scroll2

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.OnScrollChangeListener
import com.jd.silk.view.scrollview.api.OnTNScrollChangeListener
import com.jd.taronative.R
import com.jd.taronative.base.TNContext
import org.json.JSONObject
import scrollview.ScrollViewEvents
import scrollview.ScrollViewProperty

class ScrollEventHandler(tnContext: TNContext, private val view: View) {

    companion object {

        /**
         * Message code for the stop notice; removeMessages uses it so that only pending stop
         * notices are cancelled.
         */
        private const val MSG_SCROLL_STOP = 1

        /**
         * Quiet period in milliseconds after the last move before a scroll counts as ended.
         */
        private const val DELAY_TIME = 200L
    }

    private var isScrolling: Boolean = false
    /**
     * Set by markScrollStatus and cleared by the next stop message, so it silences exactly one end
     * event.
     */
    private var isFromScrollTo: Boolean = false
    private var onScrollChangeListener: View.OnScrollChangeListener? = null
    /**
     * One object is reused for every event and holds the latest scrollX and scrollY, so the end
     * event reports the position of the last move.
     */
    private val scrollCallBackObj = JSONObject()
    // Reports scroll end once no scroll change has arrived for DELAY_TIME
    private val handler: Handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == MSG_SCROLL_STOP) {
            isScrolling = false

            // An id of -1 means no end event was registered; a scroll flagged through
            // markScrollStatus closes without posting one.
            if (scrollEndEventId > -1 && !isFromScrollTo) {
                val scrollViewId = view.getTag(R.id.tn_view_id) as Long
                tnContext?.postEventWithParam(
                    scrollViewId,
                    scrollEndEventId,
                    scrollCallBackObj)
            }

            if (isFromScrollTo) {
                isFromScrollTo = false
            }
        }
        true
    }

    private var mOnTNScrollChangeListener: OnTNScrollChangeListener? = null
    private var scrollEndEventId: Long = -1

    fun getScrollChangeListener(
        tnContext: TNContext,
        props: ScrollViewProperty,
        first: Boolean
    ): OnScrollChangeListener? {
        val events = props.getEvents() as ScrollViewEvents

        val onScrollChangeEventId = events.onScrollChangeEventId
        val scrollStartEventId = events.scrollStartEventId
        scrollEndEventId = events.scrollEndEventId

        val hasScrollChangeEvent = onScrollChangeEventId > -1
        val hasScrollStartEvent = scrollStartEventId > -1
        val hasScrollEndEvent = scrollEndEventId > -1
        val hasAnyEvent = hasScrollChangeEvent || hasScrollStartEvent || hasScrollEndEvent
        // With no change, start or end event registered, no listener is made and the caller gets
        // null.
        if (!hasAnyEvent) {
            return null
        }
        // The listener is built only once, and its event ids and flags stay those captured on that
        // first building call, while scrollEndEventId is refreshed on every call.
        if (onScrollChangeListener == null) {
            onScrollChangeListener = OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                scrollCallBackObj.put("scrollX", scrollX)
                scrollCallBackObj.put("scrollY", scrollY)
                if (hasScrollChangeEvent) {
                    val scrollViewId = view.getTag(R.id.tn_view_id) as Long
                    tnContext
                        .postEventWithParam(scrollViewId, onScrollChangeEventId, scrollCallBackObj);
                }
                if (hasScrollStartEvent || hasScrollEndEvent) {
                    // Only the first move after a stop posts the start event; later moves in the
                    // same gesture just re-arm the timer.
                    if (!isScrolling) {
                        isScrolling = true

                        if (hasScrollStartEvent) {
                            val scrollViewId = view.getTag(R.id.tn_view_id) as Long
                            tnContext
                                .postEventWithParam(scrollViewId, scrollStartEventId, scrollCallBackObj)
                        }
                    }

                    // Cancelling and then re-posting the stop message debounces it: moves at 0, 50
                    // and 100 ms leave a single stop message, which fires at 300 ms.
                    handler.removeMessages(MSG_SCROLL_STOP)
                    handler.sendEmptyMessageDelayed(MSG_SCROLL_STOP, DELAY_TIME)
                }
            }
        }
        return onScrollChangeListener
    }


    fun getTnScrollChangeListener(
        tnContext: TNContext,
        props: ScrollViewProperty,
        first: Boolean
    ): OnTNScrollChangeListener? {
        val events = props.getEvents() as ScrollViewEvents

        val onScrollChangeEventId = events.onScrollChangeEventId
        val scrollStartEventId = events.scrollStartEventId
        scrollEndEventId = events.scrollEndEventId

        val hasScrollChangeEvent = onScrollChangeEventId > -1
        val hasScrollStartEvent = scrollStartEventId > -1
        val hasScrollEndEvent = scrollEndEventId > -1
        val hasAnyEvent = hasScrollChangeEvent || hasScrollStartEvent || hasScrollEndEvent
        if (!hasAnyEvent) {
            return null
        }
        // Same flow as getScrollChangeListener, cached in a separate field but sharing the
        // scrolling flag, the position object and the Handler with it.
        if (mOnTNScrollChangeListener == null) {
            mOnTNScrollChangeListener = OnTNScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                scrollCallBackObj.put("scrollX", scrollX)
                scrollCallBackObj.put("scrollY", scrollY)
                if (hasScrollChangeEvent) {
                    val scrollViewId = view.getTag(R.id.tn_view_id) as Long
                    tnContext.postEventWithParam(
                            scrollViewId,
                            onScrollChangeEventId,
                            scrollCallBackObj
                    );
                }
                if (hasScrollStartEvent || hasScrollEndEvent) {
                    if (!isScrolling) {
                        isScrolling = true

                        if (hasScrollStartEvent) {
                            val scrollViewId = view.getTag(R.id.tn_view_id) as Long
                            tnContext.postEventWithParam(scrollViewId, scrollStartEventId, scrollCallBackObj)
                        }
                    }

                    handler.removeMessages(MSG_SCROLL_STOP)
                    handler.sendEmptyMessageDelayed(MSG_SCROLL_STOP, DELAY_TIME)
                }
            }
        }
        return mOnTNScrollChangeListener
    }
    fun markScrollStatus() {
        this.isFromScrollTo = true;
    }

}
