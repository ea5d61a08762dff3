/*
 * Empty class with no fields or methods and no behavior.
 */
package app.adapters;

public class EmptyMarker2 {

}
