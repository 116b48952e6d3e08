/*
 * Resolves router class names through the application's class loader. It returns null for an empty
 * name or a class that cannot be found, and prints the stack trace only when OKLog.D is set.
 */
package router.config;

import android.text.TextUtils;

import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;

public final class AppRouterClassLoader implements JDRouterConfig.RouterClassLoader
{
    @Override
    public Class<?> loadClass(String cls) {
        Class result = null;
        if (!TextUtils.isEmpty(cls)) {
            ClassLoader classloader = JdSdk.getInstance().getApplication().getClassLoader();
            try {
                result = classloader.loadClass(cls);
            } catch (ClassNotFoundException e) {
                if (OKLog.D){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
