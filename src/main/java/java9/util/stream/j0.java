/*
 * Shared, stateless Function that casts its argument to Collectors$1OptionalBox and returns
 * whatever Collectors.access$23200 produces for it; andThen and compose go to static helpers.
 */
package java9.util.stream;

import java9.util.function.Function;

public final class j0 implements Function {

    public static final j0 a = new j0();

    private j0() {
    }

    @Override
    public Function andThen(Function function) {
        return java9.util.function.o0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object x) {
        // Any other argument type throws ClassCastException before the Collectors call.
        return Collectors.access$23200((Collectors$1OptionalBox) x);
    }

    @Override
    public Function compose(Function function) {
        return java9.util.function.o0.$default$compose(this, function);
    }

}
