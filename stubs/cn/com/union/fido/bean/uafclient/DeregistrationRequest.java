// Stand-in for the FIDO UAF client SDK's deregistration request bean (the SDK is not part of this
// build).
package cn.com.union.fido.bean.uafclient;

public class DeregistrationRequest extends OperationRequest {
}
