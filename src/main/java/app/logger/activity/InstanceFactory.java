/*
 * Initializer for ActivityStack's Lazy delegate: invoke builds the shared ActivityStack, run once
 * under SYNCHRONIZED mode.
 */
package app.logger.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda<ActivityStack> implements Function0<ActivityStack> {

    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final ActivityStack invoke() {
        return new ActivityStack(null);
    }
}
