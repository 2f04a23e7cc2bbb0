/*
 * Shared, stateless predicate, used through the single instance a, that is true when its argument
 * is an Optional holding a value; the and, negate and or combinators are handed to static helpers
 * with this as receiver.
 */
package java9.util.stream;

import java9.util.Optional;
import java9.util.function.Predicate;

public final class i5 implements Predicate {

    public static final i5 a = new i5();

    private i5() {
    }

    @Override
    public Predicate and(Predicate predicate) {
        return java9.util.function.v0.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return java9.util.function.v0.$default$negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return java9.util.function.v0.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object o) {
        // A non-Optional argument throws ClassCastException; a null argument passes the cast and
        // then throws NullPointerException.
        Optional optional = (Optional) o;
        return optional.isPresent();
    }

}
