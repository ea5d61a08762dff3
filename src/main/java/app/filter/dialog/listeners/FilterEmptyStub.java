/*
 * Declares an empty class with no fields or methods of its own.
 */
package app.filter.dialog.listeners;

public class FilterEmptyStub {
}
