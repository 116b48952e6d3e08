// Stands in for the window-extensions library's predicate interface that the merged lambdas
// androidx.window.embedding.a_2/d/e/g/h implement; nothing in the app uses them as predicates.
package androidx.window.extensions.core.util.function;

public interface Predicate<T> {
    boolean test(T t);
}
