/*
 * Shared Function that casts its argument to a List and returns the result of
 * Collectors.access$21800 for it.
 */
package java9.util.stream;

import java.util.List;

import java9.util.function.Function;

public final class l0 implements Function {

    public static final l0 a = new l0();

    private l0() {
    }

    @Override
    public Function andThen(Function function) {
        return java9.util.function.o0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object x) {
        // A non-List argument throws ClassCastException; the value returned is the Collectors
        // result, which need not be the input list.
        return Collectors.access$21800((List) x);
    }

    @Override
    public Function compose(Function function) {
        return java9.util.function.o0.$default$compose(this, function);
    }

}
