/*
 * Stand-in (stubs/): the result of the app's expression engine (see d_2): the value as text and
 * its kind, 0 number, 1 text, 2 true/false ("1.0" or "0.0").
 */
package g.b.a;

public class c_2 {
    public final String a;
    public final int b;

    public c_2(String result, int type) {
        this.a = result;
        this.b = type;
    }
}
