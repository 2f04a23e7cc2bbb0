/*
 * Shared, stateless IntConsumer whose accept passes each int to
 * StreamSpliterators.SliceSpliterator.OfInt.access$7200, so the single instance a can serve every
 * caller.
 */
package java9.util.stream;

import java9.util.function.IntConsumer;

public final class n4 implements IntConsumer {

    public static final n4 a = new n4();

    private n4() {
    }

    @Override
    public final void accept(int e) {
        StreamSpliterators.SliceSpliterator.OfInt.access$7200(e);
    }

    @Override
    public IntConsumer andThen(IntConsumer consumer) {
        return java9.util.function.p0.$default$andThen(this, consumer);
    }

}
