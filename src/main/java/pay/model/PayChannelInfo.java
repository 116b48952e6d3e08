/*
 * Plain mutable holder pairing a channel's int type with a name.
 */
package pay.model;

public final class PayChannelInfo {

    public int type;
    public String name;
}
