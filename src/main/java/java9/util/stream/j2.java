/*
 * BinaryOperator that merges two Object[] containers by passing the held operator and both arrays
 * to Collectors.access$27000, then returns the left array.
 */
package java9.util.stream;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class j2 implements BinaryOperator {

    private final BinaryOperator a;

    public j2(BinaryOperator op) {
        this.a = op;
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object left, Object right) {
        Object[] array = (Object[]) left;
        Collectors.access$27000(a, array, (Object[]) right);
        // The same left array object comes back, not a new array, so the caller keeps its original
        // container.
        return array;
    }

}
