/*
 * Shared BinaryOperator that merges two DoubleSummaryStatistics objects. The left and right
 * objects go to Collectors.access$22900, and the left object is returned, so no new statistics
 * object is created.
 */
package java9.util.stream;

import java9.util.DoubleSummaryStatistics;
import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class o2 implements BinaryOperator {

    public static final o2 a = new o2();

    private o2() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object left, Object right) {
        DoubleSummaryStatistics statLeft = (DoubleSummaryStatistics) left;
        // A right argument of any other type throws ClassCastException.
        Collectors.access$22900(statLeft, (DoubleSummaryStatistics) right);
        return statLeft;
    }

}
