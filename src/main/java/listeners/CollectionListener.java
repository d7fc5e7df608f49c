package listeners;

/** Told on the main thread when a collection operation has finished. */
public interface CollectionListener {
    void onResult(boolean result);
}
