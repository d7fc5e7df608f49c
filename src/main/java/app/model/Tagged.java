/*
 * Mutable pair of a text label and an integer count.
 */
package app.model;

public final class Tagged {
    public String text;
    public int count;
}
