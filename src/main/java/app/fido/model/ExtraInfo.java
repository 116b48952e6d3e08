package app.fido.model;

/** Extra data sent with a signed FIDO payload (serialised to JSON with it). */
public final class ExtraInfo {
}
