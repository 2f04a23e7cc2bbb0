package app.ads.nativead;

import e.y.b.a_2;
import e.y.c.h_2;
import e.y.c.l;

// hands out list positions to the ping threads, starting at 0
final class PingCounter
extends h_2
implements a_2<Integer> {
    final l ref;

    PingCounter(l ref) {
        super(0);
        this.ref = ref;
    }

    public final synchronized int nextIndex() {
        l counter = this.ref;
        counter.a = 1 + counter.a;
        return this.ref.a;
    }

    @Override
    public Integer a() {
        return this.nextIndex();
    }
}
