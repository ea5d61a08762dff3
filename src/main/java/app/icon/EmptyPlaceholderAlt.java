/*
 * Declares a type with no fields, methods or behaviour of its own.
 */
package app.icon;

public class EmptyPlaceholderAlt {
}
