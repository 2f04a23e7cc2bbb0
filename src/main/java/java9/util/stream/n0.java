/*
 * Shared BinaryOperator that merges two Maps by passing both to Collectors.access$22100 and then
 * returning the left map object as the result.
 */
package java9.util.stream;

import java.util.Map;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class n0 implements BinaryOperator {

    public static final n0 a = new n0();

    private n0() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object left, Object right) {
        Map m1 = (Map) left;
        Collectors.access$22100(m1, (Map) right);
        // Only m1's reference is returned, so the caller keeps using the left map.
        return m1;
    }

}
