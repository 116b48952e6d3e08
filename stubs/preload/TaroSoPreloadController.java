// Stand-in for the preloader of the Taro engine's native libraries (the engine is not rebuilt): there is no library
// to preload, so preload does nothing.
package preload;

public final class TaroSoPreloadController {
    private TaroSoPreloadController() {
    }

    public static void preload() {
    }
}
