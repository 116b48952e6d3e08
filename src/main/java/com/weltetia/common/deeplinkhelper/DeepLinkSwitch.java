package com.weltetia.common.deeplinkhelper;

/**
 * Whether the feature behind a bundle switch mask may be opened from a deeplink. The app sets the listener that
 * answers (Aura's switches); until it does, every switch counts as open.
 */
public final class DeepLinkSwitch {
    private static final DeepLinkSwitch INSTANCE = new DeepLinkSwitch();

    /** Answers whether the bundle of one switch mask is switched on. */
    public interface SwitchListener {
        boolean isSwitchOpen(long switchMask);
    }

    private volatile SwitchListener switchListener;

    private DeepLinkSwitch() {
    }

    public static DeepLinkSwitch getInstance() {
        return INSTANCE;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    public boolean isSwitchOpen(long switchMask) {
        SwitchListener listener = switchListener;
        return listener == null || listener.isSwitchOpen(switchMask);
    }

    /** The same for a mask written as a number; a key that is not a number is closed. */
    public boolean isSwitchOpen(String switchKey) {
        try {
            return isSwitchOpen(Long.parseLong(switchKey));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
