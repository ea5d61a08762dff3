/*
 * Declares an empty public class with no fields or methods.
 */
package app.adapters;

public class EmptyMarker3 {
}
