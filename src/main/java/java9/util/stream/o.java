/*
 * IntConsumer that passes each int to the Sink given at construction, so that Sink can be used
 * where an IntConsumer is required.
 */
package java9.util.stream;

import java9.util.function.IntConsumer;

public final class o implements IntConsumer {

    private final Sink a;

    public o(Sink sink) {
        this.a = sink;
    }

    @Override
    public final void accept(int e) {
        a.accept(e);
    }

    @Override
    public IntConsumer andThen(IntConsumer consumer) {
        return java9.util.function.p0.$default$andThen(this, consumer);
    }

}
