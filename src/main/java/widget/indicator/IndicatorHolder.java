/*
 * Declares no members, so it holds no state and has no behavior.
 */
package widget.indicator;

public class IndicatorHolder {
}
