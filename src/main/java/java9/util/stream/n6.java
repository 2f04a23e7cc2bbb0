package java9.util.stream;

/**
 * Static body of DoubleStream.Builder's default add method.
 */
public final class n6 {

    /**
     * Adds the value, then returns the same builder so calls can be chained.
     */
    public static DoubleStream.Builder $default$add(DoubleStream.Builder builder, double t) {
        builder.accept(t);
        return builder;
    }

}
