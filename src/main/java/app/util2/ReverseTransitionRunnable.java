/*
 * Plays the owner's transition drawable back over 667 ms; StartTransitionRunnable posts it once
 * the forward transition ends.
 */
package app.util2;

public class ReverseTransitionRunnable implements Runnable {
    public final StartTransitionRunnable owner;

    public ReverseTransitionRunnable(StartTransitionRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.drawable.reverseTransition(667);
    }
}
