/*
 * Shared, stateless BiConsumer that casts both arguments to long[] and passes them, left then
 * right, to LongPipeline.access$8700; it returns nothing.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;

public final class p3 implements BiConsumer {

    public static final p3 a = new p3();

    private p3() {
    }

    @Override
    public final void accept(Object l, Object r) {
        LongPipeline.access$8700((long[]) l, (long[]) r);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
