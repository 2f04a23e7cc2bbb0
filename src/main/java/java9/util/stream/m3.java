/*
 * BinaryOperator that holds a BiConsumer, passes it with both arguments to
 * IntPipeline.access$7200, and returns the first argument.
 */
package java9.util.stream;

import java9.util.function.BiConsumer;
import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class m3 implements BinaryOperator {

    private final BiConsumer a;

    public m3(BiConsumer consumer) {
        this.a = consumer;
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object x, Object u) {
        IntPipeline.access$7200(a, x, u);
        // Only x is returned; u is used solely as an input to the call above, so the result is
        // always the left object.
        return x;
    }

}
