/*
 * BiConsumer that holds a BinaryOperator and a mapping Function. Each accept passes both of them,
 * the container cast to Object[] and the element to Collectors.access$23800.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class j1 implements BiConsumer {

    private final BinaryOperator a;
    private final Function b;

    public j1(BinaryOperator op, Function mapper) {
        this.a = op;
        this.b = mapper;
    }

    @Override
    public final void accept(Object container, Object t) {
        // A container that is not an Object[] throws ClassCastException here; the element t is
        // passed on uncast.
        Collectors.access$23800(a, b, (Object[]) container, t);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
