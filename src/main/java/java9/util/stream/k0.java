/*
 * Shared Function that passes its argument to Collectors.CollectorImpl.access$7200 and then
 * returns that same argument.
 */
package java9.util.stream;

import java9.util.function.Function;

public final class k0 implements Function {

    public static final k0 a = new k0();

    private k0() {
    }

    @Override
    public Function andThen(Function function) {
        return java9.util.function.o0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object x) {
        Collectors.CollectorImpl.access$7200(x);
        // The input reference itself is the result, so the value handed back is always the object
        // passed in.
        return x;
    }

    @Override
    public Function compose(Function function) {
        return java9.util.function.o0.$default$compose(this, function);
    }

}
