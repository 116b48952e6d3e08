// Stands in for the window library's embedding rule that the merged lambdas in
// androidx.window.embedding name in their predicate case; nothing in the app creates that case.
package androidx.window.embedding;

public class SplitPlaceholderRule {
}
