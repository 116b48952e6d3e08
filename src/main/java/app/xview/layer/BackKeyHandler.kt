/*
 * Acts as a dynamic-proxy InvocationHandler for back-key callbacks. Invoking backKeyTrigger closes
 * the delegate's layer with code 1007, other methods do nothing, and every call returns null.
 */
package app.xview.layer

import androidx.core.util.BackKeyTarget
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class BackKeyHandler(private val delegate: BackKeyTarget) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
        // 返回键回调触发时关闭图层
        if (method.name == "backKeyTrigger") {
            (delegate.layer as ConfigCallback).close(1007)
        }
        return null
    }
}
