// Stand-in for the UnionPay FIDO SDK's finger screen as the session sees it (the SDK is not part of this
// build): show a scene (a(String)), succeeded (b), failed (c), close (a).
package cn.com.union.k;

public interface g {
    void a(String scene);

    void b();

    void c();

    void a();
}
