package app.ads.nativead;

import e.s;
import e.y.b.a_2;
import e.y.c.h_2;

final class RefreshTask
extends h_2
implements a_2<s> {
    final int type;

    RefreshTask(int type) {
        super(0);
        this.type = type;
    }

    @Override
    public s a() {
        this.refreshAll();
        return s.a;
    }

    public final void refreshAll() {
        DataCenter.instance.refreshConfig(true);
        DataCenter.instance.refreshServers(true, this.type);
    }
}
