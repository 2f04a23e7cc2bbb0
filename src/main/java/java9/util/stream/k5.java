/*
 * DoubleConsumer that passes each double to the Sink given at construction, so that Sink can be
 * used where a DoubleConsumer is required.
 */
package java9.util.stream;

import java9.util.function.DoubleConsumer;

public final class k5 implements DoubleConsumer {

    private final Sink a;

    public k5(Sink sink) {
        this.a = sink;
    }

    @Override
    public final void accept(double e) {
        a.accept(e);
    }

    @Override
    public DoubleConsumer andThen(DoubleConsumer consumer) {
        return java9.util.function.l0.$default$andThen(this, consumer);
    }

}
