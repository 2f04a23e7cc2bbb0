/*
 * Static helpers for IntStream. dropWhile and takeWhile wrap the stream's spliterator in a
 * WhileOps dropping or taking spliterator and build a new stream that keeps the source's parallel
 * flag. iterator, spliterator, parallel and sequential pass the call back to the stream itself.
 * The a overloads build sequential streams that are empty, hold one value, or cover an int range.
 */
package java9.util.stream;

import java.util.Iterator;

import java9.util.Objects;
import java9.util.Spliterator;
import java9.util.Spliterators;
import java9.util.function.IntPredicate;

/**
 * Static bodies of IntStream's default and static methods.
 */
public final class o6 {

    public static IntStream $default$dropWhile(IntStream ds, IntPredicate predicate) {
        // A null predicate fails here, at the call, and not later during traversal.
        Objects.requireNonNull(predicate);
        // The new stream gets StreamSupport.closeHandler(ds) as its close action, which ties
        // closing it to the source stream ds.
        return (IntStream) StreamSupport.intStream(new WhileOps.UnorderedWhileSpliterator.OfInt.Dropping(ds.spliterator_2(), true, predicate), ds.isParallel()).onClose(StreamSupport.closeHandler(ds));
    }

    public static Iterator $default$iterator(IntStream self) {
        return self.iterator_2();
    }

    public static BaseStream $default$parallel(IntStream ds) {
        return ds.parallel();
    }

    public static BaseStream $default$sequential(IntStream ds) {
        return ds.sequential();
    }

    public static Spliterator $default$spliterator(IntStream self) {
        return self.spliterator_2();
    }

    public static IntStream $default$takeWhile(IntStream ds, IntPredicate predicate) {
        Objects.requireNonNull(predicate);
        // The same construction as dropWhile, except that a Taking spliterator is used.
        return (IntStream) StreamSupport.intStream(new WhileOps.UnorderedWhileSpliterator.OfInt.Taking(ds.spliterator_2(), true, predicate), ds.isParallel()).onClose(StreamSupport.closeHandler(ds));
    }

    public static IntStream a() {
        // The false argument makes this stream sequential.
        return StreamSupport.intStream(Spliterators.emptyIntSpliterator(), false);
    }

    public static IntStream a(int t) {
        return StreamSupport.intStream(new Streams.IntStreamBuilderImpl(t), false);
    }

    // Half-open range; empty when the start is not below the end.
    public static IntStream a(int startInclusive, int endExclusive) {
        // With a(3, 3) or a(5, 2) this branch returns the empty stream, so no RangeIntSpliterator
        // is built for an empty range; a(2, 5) skips the branch and covers 2, 3 and 4.
        if (startInclusive >= endExclusive) {
            return a();
        }
        // The outer false makes the resulting stream sequential, as with the other a overloads.
        return StreamSupport.intStream(new Streams.RangeIntSpliterator(startInclusive, endExclusive, false), false);
    }
}
