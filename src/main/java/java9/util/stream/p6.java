package java9.util.stream;

/**
 * Static body of IntStream.Builder's default add method.
 */
public final class p6 {

    /**
     * Adds the value, then returns the same builder so calls can be chained.
     */
    public static IntStream.Builder $default$add(IntStream.Builder builder, int t) {
        builder.accept(t);
        return builder;
    }

}
