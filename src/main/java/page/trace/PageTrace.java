/*
 * Keeps a short, shared static trail of visited pages and renders it as text.
 */
package page.trace;

import java.util.LinkedList;

public final class PageTrace {
    public static final LinkedList<String> pageStack = new LinkedList<String>();
    public static final StringBuffer pageInfoBuilder = new StringBuffer();
    public static String currentPage = null;

    /**
     * This reads pageStack oldest first, joined by ">>", then appends the current page. It rebuilds
     * the shared builder on each call.
     */
    public static String buildPageInfo() {
        pageInfoBuilder.setLength(0);
        pageInfoBuilder.append("page info:");
        int size = pageStack.size();
        for (int i = 0; i < size; i++) {
            // With stack A, B and current page C, the result is page info:A>>B, a newline, then C.
            pageInfoBuilder.append(i < size - 1 ? pageStack.get(i) + ">>" : pageStack.get(i) + "\n");
        }
        pageInfoBuilder.append(currentPage);
        return pageInfoBuilder.toString();
    }

    public static void pushPage(String nextPage, String currentPage) {
        try {
            // Drops the oldest page first, so the stack never exceeds five entries.
            if (pageStack.size() >= 5) {
                pageStack.poll();
            }
            pageStack.offer(currentPage);
        } catch (Throwable throwable) {

        }
        // The field is updated even if the stack update throws; the parameter currentPage shadows
        // it.
        PageTrace.currentPage = nextPage;
    }

}
