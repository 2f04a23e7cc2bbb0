/*
 * Shared, stateless LongConsumer whose accept passes each long to
 * StreamSpliterators.SliceSpliterator.OfLong.access$7200, so the single instance a can serve every
 * caller.
 */
package java9.util.stream;

import java9.util.function.LongConsumer;
import java9.util.function.s0;

public final class o4 implements LongConsumer {

    public static final o4 a = new o4();

    private o4() {
    }

    @Override
    public final void accept(long e) {
        StreamSpliterators.SliceSpliterator.OfLong.access$7200(e);
    }

    @Override
    public LongConsumer andThen(LongConsumer consumer) {
        return s0.$default$andThen(this, consumer);
    }

}
