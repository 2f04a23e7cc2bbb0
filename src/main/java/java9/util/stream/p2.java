/*
 * Shared BinaryOperator over double[] containers: Collectors.access$25400 receives the left and
 * right arrays, and the left array is returned as the merged result.
 */
package java9.util.stream;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class p2 implements BinaryOperator {

    public static final p2 a = new p2();

    private p2() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object l, Object r) {
        double[] left = (double[]) l;
        Collectors.access$25400(left, (double[]) r);
        // Returning left, not a new array, means the caller keeps using the same container object.
        return left;
    }

}
