/*
 * A single-method test that reports whether a given value matches.
 */
package app.util2;

public interface Predicate<T> {
    boolean apply(T type);
}
