/*
 * A Kotlin predicate as a java.util.function.Predicate.
 */
package unnamed;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * Lets a Kotlin lambda be used where Java streams or collections expect a Predicate.
 */
public final class PredicateAdapter<T> implements Predicate<T> {
    private final Function1<? super T, Boolean> function;

    public PredicateAdapter(Function1<? super T, Boolean> function) {
        this.function = function;
    }

    @Override
    public boolean test(T item) {
        // The Boolean is unboxed, so the function must not return null.
        return function.invoke(item);
    }
}
