/*
 * Adapts an RxJava Func2 to the varargs FuncN interface. It passes exactly two arguments through
 * and throws RuntimeException for any other count.
 */
package app.log;

import rx.functions.Func2;
import rx.functions.FuncN;

public final class Func2Adapter implements FuncN {

    public final Object func2;

    public Func2Adapter(Object func2) {
        this.func2 = func2;
    }

    @Override
    public Object call(Object... args) {
        if (args.length != 2) {
            throw new RuntimeException("Func2 expecting 2 arguments.");
        } else {
            return ((Func2) this.func2).call(args[0], args[1]);
        }
    }
}
