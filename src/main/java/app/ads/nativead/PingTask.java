package app.ads.nativead;

import app.logger.Logger;

import com.proxy.base.model.Server;

import e.s;
import e.y.b.a_2;
import e.y.c.h_2;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class PingTask
extends h_2
implements a_2<s> {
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
    public s a() {
        this.pingLoop();
        return s.a;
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
