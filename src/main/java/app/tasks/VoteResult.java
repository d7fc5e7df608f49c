package app.tasks;

/**
 * The winner of one vote over the recent scan frames (TaskRunner kind 20): the winning key, the
 * name read with it, how many frames voted for it, and the card number agreed on (or null).
 */
public final class VoteResult {
    public final String key;
    public final String name;
    public final int count;
    public final String number;

    public VoteResult(String key, String name, int count, String number) {
        this.key = key;
        this.name = name;
        this.count = count;
        this.number = number;
    }
}
