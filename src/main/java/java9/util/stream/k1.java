/*
 * Shared BinaryOperator over two StringBuilder values: both go to Collectors.access$21600, and the
 * left builder is returned as the result.
 */
package java9.util.stream;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class k1 implements BinaryOperator {

    public static final k1 a = new k1();

    private k1() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object l, Object r) {
        // Both arguments must be StringBuilder instances, or the casts throw ClassCastException.
        StringBuilder lsb = (StringBuilder) l;
        Collectors.access$21600(lsb, (StringBuilder) r);
        return lsb;
    }

}
