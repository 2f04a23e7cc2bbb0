/*
 * BiConsumer that holds a Predicate and a downstream BiConsumer, and on each call passes both held
 * objects and then the two arguments to Collectors.access$24600.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;
import java9.util.function.Predicate;

public final class m1 implements BiConsumer {

    /**
     * Both fields are final and set only in the constructor, so the instance has no state that
     * changes between calls.
     */
    private final Predicate a;
    private final BiConsumer b;

    public m1(Predicate predicate, BiConsumer consumer) {
        this.a = predicate;
        this.b = consumer;
    }

    @Override
    public final void accept(Object t, Object u) {
        Collectors.access$24600(a, b, t, u);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
