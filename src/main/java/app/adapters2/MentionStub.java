/*
 * An empty class with a no-argument constructor. CompositeMentionAdapter's observer takes it as an
 * argument and ignores it.
 */
package app.adapters2;

public class MentionStub {
    public MentionStub() {
    }
}
