/*
 * Stand-in (stubs/): what one function of the app's expression engine answers: the value as text
 * and its kind, 0 number, 1 text, 2 true/false ("1.0" or "0.0").
 */
package g.b.a.a;

public class c_2 {
    public final String a;
    public final int b;

    public c_2(String result, int type) {
        this.a = result;
        this.b = type;
    }
}
