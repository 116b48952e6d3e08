/*
 * Exposes one shared instance through the nested holder class, created when that holder is first
 * loaded.
 */
package app.security2;

import com.jd.security.norbelor.core.base.interfaces.ISrvTk;

/**
 * 饿汉单例：通过 {@link SingletonHolder#INSTANCE} 获取唯一实例
 */
public final class SecurityTokenProvider implements ISrvTk {

    public static final class SingletonHolder {
        public static final SecurityTokenProvider INSTANCE = new SecurityTokenProvider();
    }
}
