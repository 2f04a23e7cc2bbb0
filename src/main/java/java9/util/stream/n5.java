/*
 * Shared BiConsumer that merges the second DoubleSummaryStatistics into the first through combine
 * and returns nothing.
 */
package java9.util.stream;

import java9.util.DoubleSummaryStatistics;
import java9.util.function.BiConsumer;

public final class n5 implements BiConsumer {

    public static final n5 a = new n5();

    private n5() {
    }

    @Override
    public final void accept(Object left, Object right) {
        DoubleSummaryStatistics s1 = (DoubleSummaryStatistics) left;
        DoubleSummaryStatistics s2 = (DoubleSummaryStatistics) right;
        // The order matters: s1 takes in s2's state and is the object that changes, while s2 is
        // only read.
        s1.combine(s2);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
