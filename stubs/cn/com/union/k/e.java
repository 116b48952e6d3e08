// Stand-in for the UnionPay FIDO SDK's finger-screen session (the SDK is not part of this build): the
// screen reads the command (d) and scene (b), binds itself (c), starts recognition (b), says when it is
// shown (c) or verified (e), and aborts when left (a).
package cn.com.union.k;

import cn.com.union.fido.ui.finger.FingerActivity;

public interface e {
    byte[] d();

    void c(FingerActivity activity);

    String b();

    void c();

    void e();

    void a();

    void b(FingerActivity activity);
}
