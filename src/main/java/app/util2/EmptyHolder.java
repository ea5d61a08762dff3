/*
 * Declares no members, fields or methods.
 */
package app.util2;

public class EmptyHolder {
}
