/*
 * Holds a named color string for CustomResources; a non-null disabled stops applyToolbarBackground
 * from using it.
 */
package app.theme;

public class ColorEntry {
    public String name;
    public String value;
    public String disabled;

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

}
