package pay.core;

/** The payment channel a pay step goes through. */
public enum PayChannel {
    WEIXIN,
    JDPAY
}
