/*
 * Consumer that appends each accepted element to the List given at construction, in the order the
 * elements arrive.
 */
package java9.util.stream;

import java.util.List;

import java9.util.function.Consumer;

public final class j implements Consumer {

    /**
     * Held by reference, so the caller's own list receives the elements.
     */
    private final List a;

    public j(List list) {
        this.a = list;
    }

    @Override
    public final void accept(Object t) {
        a.add(t);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return java9.util.function.k0.$default$andThen(this, consumer);
    }

}
