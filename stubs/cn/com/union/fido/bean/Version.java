// Stand-in for the FIDO UAF client SDK's version bean (the SDK is not part of this build): major (a)
// and minor (b) protocol version.
package cn.com.union.fido.bean;

public class Version {
    public int a;
    public int b;
}
