/*
 * Supplier that, on each get, passes its captured Spliterator to AbstractPipeline.access$7200 and
 * then returns that same Spliterator.
 */
package java9.util.stream;

import java9.util.Spliterator;
import java9.util.function.Supplier;

public final class l implements Supplier {

    private final Spliterator a;

    public l(Spliterator spliterator) {
        this.a = spliterator;
    }

    @Override
    public final Object get() {
        Spliterator spliterator = a;
        AbstractPipeline.access$7200(spliterator);
        return spliterator;
    }

}
