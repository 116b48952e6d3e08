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
}
