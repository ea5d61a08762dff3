/*
 * Holds one public mutable string, set from the constructor argument.
 */
package app.text2;

public class TextValue {
    public String text;

    public TextValue(String value) {
        this.text = value;
    }
}
