/*
 * Wraps a real LinkedList and forwards add, clear and size to it. clone either returns a copy of
 * the current elements or, below Android 12, hands them to a Handler on the given Looper.
 */
package concurrent;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.room.d;

import java.util.LinkedList;

/**
 * 代理LinkedList的列表，isEmpty始终返回true
 */
public class ThreadSafeLinkedList<T> extends LinkedList<T> {

    /**
     * The backing list; only the overridden methods touch it.
     */
    private final LinkedList<T> proxy;
    private final Handler sHandler;
    public final static int INITIAL_INDEX = 0;

    public ThreadSafeLinkedList(LinkedList<T> proxy, Looper looper) {
        this.proxy = proxy;
        // The Handler is bound to the given looper, which is where clone posts work on older SDK
        // levels.
        sHandler = new Handler(looper);
    }

    @Override
    public boolean add(T element) {
        return proxy.add(element);
    }

    @Override
    public void clear() {
        proxy.clear();
    }

    @NonNull
    @Override
    public Object clone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //返回代理对象的拷贝
            return proxy.clone();
        } else {
            //将已有元素交给Handler所在线程处理，并清空代理对象
            if(proxy.size() != 0){
                LinkedList<T> clone = (LinkedList<T>) proxy.clone();
                // Clearing after the copy means each element is handed over at most once, and the
                // caller receives an empty list.
                proxy.clear();
                sHandler.post(new d(clone,3));
            }
            //返回空List
            return new LinkedList<T>();
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int size() {
        return proxy.size();
    }
}
