// Stand-in for the HTTP DNS SDK: the addresses resolved for one host.
package com.weltetia.sdk.jdhttpdns.pojo;

public class IpModel {
    public String host;
    /** The address to use first (the first resolved address). */
    public String master;
    public String masterV2;
    /** The first IPv4 and IPv6 addresses, or null. */
    public String v4;
    public String v6;
}
