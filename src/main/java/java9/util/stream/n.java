/*
 * Shared BinaryOperator that builds a new Nodes.ConcNode.OfDouble from two Node.OfDouble inputs,
 * passing left before right to its constructor.
 */
package java9.util.stream;

import java9.util.function.BiFunction;
import java9.util.function.BinaryOperator;
import java9.util.function.Function;

public final class n implements BinaryOperator {

    public static final n a = new n();

    private n() {
    }

    @Override
    public BiFunction andThen(Function function) {
        return java9.util.function.h0.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object left, Object right) {
        // Each call allocates a new node object; inputs of any other type throw
        // ClassCastException.
        return new Nodes.ConcNode.OfDouble((Node.OfDouble) left, (Node.OfDouble) right);
    }

}
