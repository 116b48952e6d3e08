// Stands in for the window library's internal area controller whose members the merged lambdas
// androidx.window.area.b_2/c_2/e case 0 name; nothing in the app creates those cases.
package androidx.window.area;

public class WindowAreaControllerImpl {
    public static void a(WindowAreaSessionCallback callback) {
    }

    public static void b(WindowAreaPresentationSessionCallback callback) {
    }

    public static class RearDisplaySessionConsumer {
        public static void a(RearDisplaySessionConsumer consumer, RearDisplaySessionImpl session) {
        }
    }
}
