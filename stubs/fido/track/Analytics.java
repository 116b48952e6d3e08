// Stand-in for the FIDO (fingerprint pay) SDK's scene tracking: there is no tracking server here, so a tracked scene
// goes nowhere.
package fido.track;

public final class Analytics {
    private Analytics() {
    }

    public static void trackScene(String scene) {
    }
}
