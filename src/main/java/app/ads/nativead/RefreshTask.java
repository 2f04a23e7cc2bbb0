/*
 * Background job started by refreshServersAsync: it forces a config refresh, then a refresh of the
 * given server type. The config result is ignored, so servers still refresh when the config
 * refresh fails.
 */
package app.ads.nativead;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefreshTask
extends Lambda<Unit>
implements Function0<Unit> {
    final int type;

    RefreshTask(int type) {
        super(0);
        this.type = type;
    }

    @Override
    public Unit invoke() {
        this.refreshAll();
        return Unit.INSTANCE;
    }

    public final void refreshAll() {
        DataCenter.instance.refreshConfig(true);
        DataCenter.instance.refreshServers(true, this.type);
    }
}
