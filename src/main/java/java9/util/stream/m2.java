/*
 * Shared BinaryOperator over long[] containers: Collectors.access$27300 receives the left and
 * right arrays, and the left array is returned as the merged result.
 */
package java9.util.stream;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class m2 implements BinaryOperator {

    public static final m2 a = new m2();

    private m2() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object l, Object r) {
        long[] left = (long[]) l;
        Collectors.access$27300(left, (long[]) r);
        // Returning left, not a new array, means the caller keeps using the same container object.
        return left;
    }

}
