/*
 * Shared Function that casts its argument to double[] and returns what Collectors.access$7200
 * computes from that array.
 */
package java9.util.stream;

import java9.util.function.Function;

public final class k2 implements Function {

    public static final k2 a = new k2();

    private k2() {
    }

    @Override
    public Function andThen(Function function) {
        return java9.util.function.o0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object x) {
        // A non-array argument throws ClassCastException; null passes the cast and reaches the
        // Collectors call.
        return Collectors.access$7200((double[]) x);
    }

    @Override
    public Function compose(Function function) {
        return java9.util.function.o0.$default$compose(this, function);
    }

}
