package app.cache2;

import java.util.ArrayList;

/**
 * 一个增强的 ArrayList，它暴露了 protected 的 removeRange 方法为 public
 */
public class RangeRemovingList<T> extends ArrayList<T> {

    /**
     * 通过调用父类（ArrayList）的 removeRange() 来将protected方法暴露为 public
     */
    public void removeRanges(int fromIndex, int toIndex) {
        // 调用 ArrayList 的原方法
        super.removeRange(fromIndex, toIndex);
    }
}
