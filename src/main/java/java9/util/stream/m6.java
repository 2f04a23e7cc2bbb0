/*
 * Static helpers for DoubleStream. dropWhile and takeWhile wrap the stream's spliterator in a
 * WhileOps dropping or taking spliterator and build a new stream that keeps the source's parallel
 * flag. iterator, spliterator, parallel and sequential pass the call back to the stream itself.
 * The two a overloads build a sequential empty stream or a sequential one-element stream.
 */
package java9.util.stream;

import java.util.Iterator;

import java9.util.Objects;
import java9.util.Spliterator;
import java9.util.Spliterators;
import java9.util.function.DoublePredicate;

/**
 * Static bodies of DoubleStream's default and static methods.
 */
public final class m6 {

    public static DoubleStream $default$dropWhile(DoubleStream ds, DoublePredicate predicate) {
        // A null predicate fails here, at the call, and not later during traversal.
        Objects.requireNonNull(predicate);
        // The new stream gets StreamSupport.closeHandler(ds) as its close action, which ties
        // closing it to the source stream ds.
        return (DoubleStream) StreamSupport.doubleStream(new WhileOps.UnorderedWhileSpliterator.OfDouble.Dropping(ds.spliterator_2(), true, predicate), ds.isParallel()).onClose(StreamSupport.closeHandler(ds));
    }

    public static Iterator $default$iterator(DoubleStream self) {
        return self.iterator_2();
    }

    public static BaseStream $default$parallel(DoubleStream ds) {
        return ds.parallel();
    }

    public static BaseStream $default$sequential(DoubleStream ds) {
        return ds.sequential();
    }

    public static Spliterator $default$spliterator(DoubleStream self) {
        return self.spliterator_2();
    }

    public static DoubleStream $default$takeWhile(DoubleStream ds, DoublePredicate predicate) {
        Objects.requireNonNull(predicate);
        // The same construction as dropWhile, except that a Taking spliterator is used, so the two
        // methods differ only in the spliterator class.
        return (DoubleStream) StreamSupport.doubleStream(new WhileOps.UnorderedWhileSpliterator.OfDouble.Taking(ds.spliterator_2(), true, predicate), ds.isParallel()).onClose(StreamSupport.closeHandler(ds));
    }

    public static DoubleStream a() {
        // The false argument makes this stream sequential.
        return StreamSupport.doubleStream(Spliterators.emptyDoubleSpliterator(), false);
    }

    public static DoubleStream a(double t) {
        // The single value t is supplied through a DoubleStreamBuilderImpl, which serves as the
        // stream's spliterator.
        return StreamSupport.doubleStream(new Streams.DoubleStreamBuilderImpl(t), false);
    }
}
