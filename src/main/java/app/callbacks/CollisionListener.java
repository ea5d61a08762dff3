package app.callbacks;

/**
 * Marks a screen that shows the collisions of a change (TicketFormBuilder.setCollisions).
 */
public interface CollisionListener {
}
