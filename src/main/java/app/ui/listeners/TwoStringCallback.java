package app.ui.listeners;

/**
 * Generic callback interface for two String parameters.
 */
public interface TwoStringCallback {
    /**
     * Has one abstract method, so a lambda or method reference can implement it.
     */
    void accept(String first, String second);
}
