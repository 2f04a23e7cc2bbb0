/*
 * BiConsumer that keeps a mapping Function and a downstream BiConsumer and, on each accept, passes
 * both along with the two incoming arguments to Collectors.access$24000.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;
import java9.util.function.Function;

public final class l1 implements BiConsumer {

    /**
     * Both fields are set once in the constructor, so one instance can be reused for every call.
     */
    private final Function a;
    private final BiConsumer b;

    public l1(Function mapper, BiConsumer consumer) {
        this.a = mapper;
        this.b = consumer;
    }

    @Override
    public final void accept(Object t, Object u) {
        Collectors.access$24000(a, b, t, u);
    }

    @Override
    public BiConsumer andThen(BiConsumer consumer) {
        return java9.util.function.g0.$default$andThen(this, consumer);
    }

}
