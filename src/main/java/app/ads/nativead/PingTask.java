/*
 * Worker body for one ping thread: it keeps taking the next index from the shared PingCounter,
 * pings that server through DataCenter, and counts the latch down once per server. It stops when
 * the index reaches the list size, so the latch reaches zero exactly when every server is done,
 * whichever thread pinged it.
 */
package app.ads.nativead;

import app.logger.Logger;

import com.proxy.base.model.Server;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class PingTask
extends Lambda<Unit>
implements Function0<Unit> {
    final PingCounter counter;
    final CountDownLatch latch;
    final List servers;
    final int size;

    PingTask(PingCounter pingCounter, int size, List servers, CountDownLatch countDownLatch) {
        super(0);
        this.counter = pingCounter;
        this.size = size;
        this.servers = servers;
        this.latch = countDownLatch;
    }

    @Override
    public Unit invoke() {
        this.pingLoop();
        return Unit.INSTANCE;
    }

    public final void pingLoop() {
        int index;
        while ((index = this.counter.nextIndex()) < this.size) {
            DataCenter.instance.pingServer((Server)this.servers.get(index));
            this.latch.countDown();
            Logger.debug("DataCenter", "count down latch count->" + this.latch.getCount());
        }
    }
}
