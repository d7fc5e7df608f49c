package stats;

/** Counters of one discovery fetch round of the Search tab. */
public final class FetchStats {
    public int attempts;
    public int failures;
    public int consecutiveFailures;
    public int emptyStreak;

    /** A round stops after too many attempts, failures in a row or replies that added nothing. */
    public final boolean limitReached() {
        return attempts >= 40 || consecutiveFailures >= 4 || emptyStreak >= 12;
    }
}
