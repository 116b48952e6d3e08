package app.fido.protocol;

/** The get-info command, sent as its tag and length 0. */
public final class DiscoverRequest {
    public int commandCode = 13313;
}
