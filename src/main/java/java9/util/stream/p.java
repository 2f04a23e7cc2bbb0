/*
 * Sink.OfDouble that appends each double it receives to the SpinedBuffer.OfDouble given at
 * construction. Only accept(double) has its own body. The int, long, Double and Object accept
 * overloads, both andThen forms, and begin, cancellationRequested and end are each handed to
 * static helpers, with this as the receiver.
 */
package java9.util.stream;

import java9.util.function.Consumer;
import java9.util.function.DoubleConsumer;

public final class p implements Sink.OfDouble {

    /**
     * Held by reference, so values added here show up in the caller's own buffer object.
     */
    private final SpinedBuffer.OfDouble a;

    public p(SpinedBuffer.OfDouble sb) {
        this.a = sb;
    }

    @Override
    public final void accept(double t) {
        // This is the only place where values enter the buffer; every other method in the class
        // passes this instance to a helper.
        a.accept(t);
    }

    @Override
    public void accept(int value) {
        z6.$default$accept(this, value);
    }

    @Override
    public void accept(long value) {
        z6.$default$accept(this, value);
    }

    @Override
    public void accept(Double value) {
        a7.$default$accept(this, value);
    }

    @Override
    public void accept(Object value) {
        a7.$default$accept(this, value);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return java9.util.function.k0.$default$andThen(this, consumer);
    }

    @Override
    public DoubleConsumer andThen(DoubleConsumer consumer) {
        return java9.util.function.l0.$default$andThen(this, consumer);
    }

    /**
     * The size hint goes to z6 with this as the receiver, because the class keeps no size or state
     * of its own.
     */
    @Override
    public void begin(long size) {
        z6.$default$begin(this, size);
    }

    @Override
    public boolean cancellationRequested() {
        return z6.$default$cancellationRequested(this);
    }

    @Override
    public void end() {
        z6.$default$end(this);
    }

}
