package com.weltetia.hybrid.plugins;

/** Hears the album router for a file chooser (videos), as {@link BiometricModule} does. */
public final class AddressState extends BiometricModule {
    public AddressState(MediaFileChooser chooser) {
        super(chooser);
    }
}
