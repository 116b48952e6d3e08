/*
 * Plain mutable holder for a host name and IP address, their array forms, and four more string
 * settings.
 */
package image;

public final class HostConfig2{
    //域名
    public String hostName;

    //ip
    public String ipAddress;

    //域名集合
    public String[] hosts;

    //ip集合
    public String[] ips;

    public String master;
    public String masterV2;
    public String v4;
    public String v6;
}
