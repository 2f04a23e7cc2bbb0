/*
 * Shared BinaryOperator that builds a new Nodes.ConcNode.OfInt from two Node.OfInt inputs, passing
 * left before right to its constructor.
 */
package java9.util.stream;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class l6 implements BinaryOperator {

    public static final l6 a = new l6();

    private l6() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object left, Object right) {
        // Each call allocates a new node object; inputs that are not Node.OfInt throw
        // ClassCastException.
        return new Nodes.ConcNode.OfInt((Node.OfInt) left, (Node.OfInt) right);
    }

}
