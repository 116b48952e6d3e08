package com.weltetia.hybrid.plugins;

/** Hears the album router for a file chooser (photos and videos), as {@link BiometricModule} does. */
public final class AddressController extends BiometricModule {
    public AddressController(MediaFileChooser chooser) {
        super(chooser);
    }
}
