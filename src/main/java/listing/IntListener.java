package listing;

/** Receives the ints of a source one at a time (QueryBuilder writes them as a comma-separated list). */
public interface IntListener {
    void onValue(IntSource source, int value);
}
