/*
 * Shared BinaryOperator that merges two IntSummaryStatistics objects. The left and right objects
 * go to Collectors.access$23000, and the left object is returned, so no new statistics object is
 * created.
 */
package java9.util.stream;

import java9.util.IntSummaryStatistics;
import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class o1 implements BinaryOperator {

    public static final o1 a = new o1();

    private o1() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object left, Object right) {
        IntSummaryStatistics statLeft = (IntSummaryStatistics) left;
        // A right argument of any other type throws ClassCastException.
        Collectors.access$23000(statLeft, (IntSummaryStatistics) right);
        return statLeft;
    }

}
