// Stand-in for the FIDO UAF client SDK's registration request bean (the SDK is not part of this
// build): an operation request for the user name being registered.
package cn.com.union.fido.bean.uafclient;

public class RegistrationRequest extends OperationRequest {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
