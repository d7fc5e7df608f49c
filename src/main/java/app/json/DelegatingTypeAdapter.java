package app.json;

/**
 * Subclasses expose the adapter they fall back to through delegate().
 */
public abstract class DelegatingTypeAdapter extends X4.B_2 {
    public abstract X4.B_2 delegate();
}
