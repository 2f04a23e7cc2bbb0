package app.logger.activity;

import e.y.c.h_2;

import e.y.b.a_2;

final class InstanceFactory extends h_2<ActivityStack> implements a_2<ActivityStack> {

    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    /**
     * Creates a fresh ActivityStack on each call through the constructor that ignores its
     * argument.
     */
    @Override
    public final ActivityStack a() {
        return new ActivityStack(null);
    }
}
