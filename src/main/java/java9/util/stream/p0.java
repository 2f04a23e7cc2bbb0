/*
 * BiConsumer that carries an accumulator BiConsumer and a finisher Function. Each accept passes
 * both of them, the container and the element to Collectors.access$23600.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;
import java9.util.function.Function;

public final class p0 implements BiConsumer {

    private final BiConsumer a;
    private final Function b;

    public p0(BiConsumer accumulator, Function finisher) {
        this.a = accumulator;
        this.b = finisher;
    }

    @Override
    public final void accept(Object container, Object t) {
        // The container is passed uncast, so no type check happens in this class.
        Collectors.access$23600(a, b, container, t);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
