/*
 * Shared, stateless Consumer whose accept passes each element to
 * StreamSpliterators.SliceSpliterator.OfRef.access$7200, so the single instance a can serve every
 * caller.
 */
package java9.util.stream;

import java9.util.function.Consumer;

public final class p4 implements Consumer {

    public static final p4 a = new p4();

    private p4() {
    }

    @Override
    public final void accept(Object e) {
        StreamSpliterators.SliceSpliterator.OfRef.access$7200(e);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return java9.util.function.k0.$default$andThen(this, consumer);
    }

}
