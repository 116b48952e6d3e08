// Stands in for the window library's embedding backend (not in the build's libraries): only the split-listener wrapper
// whose merged lambda androidx.window.embedding.l kind 0 runs; it hands the split list to the registered consumer.
package androidx.window.embedding;

import androidx.core.util.Consumer;

import java.util.List;

public class ExtensionEmbeddingBackend {
    public static class SplitListenerWrapper {
        private final Consumer<List<Object>> callback;

        public SplitListenerWrapper(Consumer<List<Object>> callback) {
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        public static void a(SplitListenerWrapper wrapper, List<?> splitInfoList) {
            wrapper.callback.accept((List<Object>) splitInfoList);
        }
    }
}
