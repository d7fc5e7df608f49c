package listing;

/** A source of ints handed to an IntListener. */
public interface IntSource {
}
