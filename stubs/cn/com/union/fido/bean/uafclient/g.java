// Stand-in for the FIDO UAF client SDK's operation kind (the SDK is not part of this build): the
// finger screen is shown to register or to authenticate.
package cn.com.union.fido.bean.uafclient;

public enum g {
    Reg,
    Auth
}
