/*
 * BiConsumer that holds a ToLongFunction and, for each element, passes it with the long[]
 * container and the element to Collectors.access$26700.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;
import java9.util.function.ToLongFunction;

public final class p1 implements BiConsumer {

    private final ToLongFunction a;

    public p1(ToLongFunction mapper) {
        this.a = mapper;
    }

    @Override
    public final void accept(Object container, Object t) {
        // A container that is not a long[] throws ClassCastException here.
        Collectors.access$26700(a, (long[]) container, t);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
