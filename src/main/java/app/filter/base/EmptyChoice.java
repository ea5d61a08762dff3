/*
 * Empty class with no fields or methods; instances carry no state.
 */
package app.filter.base;

public class EmptyChoice {
}
