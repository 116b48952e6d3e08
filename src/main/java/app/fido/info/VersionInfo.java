package app.fido.info;

/** One entry per display capability of a discovered authenticator. */
public final class VersionInfo {
}
