// Stand-in for the FIDO UAF client SDK's signed-payload bean (the SDK is not part of this build): three
// text fields and the extra data, serialised to JSON.
package cn.com.union.fido.bean.uafclient;

public class f {
    public String a;
    public String b;
    public String c;
    public Object d;
}
