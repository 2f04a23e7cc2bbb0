/*
 * BiConsumer that carries a classifier Function, a downstream Supplier and a downstream
 * accumulator. Each accept passes all three, the map cast to ConcurrentMap and the element to
 * Collectors.access$26500.
 */
package java9.util.stream;

import java.util.concurrent.ConcurrentMap;

import java9.util.function.BiConsumer;
import java9.util.function.Function;
import java9.util.function.Supplier;

public final class l2 implements BiConsumer {

    private final Function a;
    private final Supplier b;
    private final BiConsumer c;

    public l2(Function classifier,
            Supplier downstreamSupplier,
            BiConsumer downstreamAccumulator) {
        this.a = classifier;
        this.b = downstreamSupplier;
        this.c = downstreamAccumulator;
    }

    @Override
    public final void accept(Object m, Object t) {
        // The first argument must be a ConcurrentMap, or the cast throws ClassCastException; the
        // element t is passed on uncast.
        Collectors.access$26500(a, b, c, (ConcurrentMap) m, t);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
