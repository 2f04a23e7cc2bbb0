/*
 * Shared index source for the ping workers: each call adds one to a shared IntRef under the
 * instance lock, so concurrent threads never receive the same position.
 */
package app.ads.nativead;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// hands out list positions to the ping threads, starting at 0
final class PingCounter
extends Lambda<Integer>
implements Function0<Integer> {
    final Ref.IntRef ref;

    PingCounter(Ref.IntRef ref) {
        super(0);
        this.ref = ref;
    }

    public final synchronized int nextIndex() {
        return ++this.ref.element;
    }

    @Override
    public Integer invoke() {
        return this.nextIndex();
    }
}
