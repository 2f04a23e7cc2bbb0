/*
 * Shared, stateless DoubleConsumer whose accept passes each double to
 * StreamSpliterators.SliceSpliterator.OfDouble.access$7200, so the single instance a can serve
 * every caller.
 */
package java9.util.stream;

import java9.util.function.DoubleConsumer;

public final class m4 implements DoubleConsumer {

    public static final m4 a = new m4();

    private m4() {
    }

    @Override
    public final void accept(double e) {
        StreamSpliterators.SliceSpliterator.OfDouble.access$7200(e);
    }

    @Override
    public DoubleConsumer andThen(DoubleConsumer consumer) {
        return java9.util.function.l0.$default$andThen(this, consumer);
    }

}
