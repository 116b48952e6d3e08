// Stand-in for the UnionPay FIDO SDK's recognition listener (the SDK is not part of this build): told
// an error code, or a result code with its data.
package cn.com.union.k;

import result.FingerResultData;

public interface f {
    void a(int errorCode);

    void a(int code, FingerResultData data);
}
