/*
 * Callback contract for adding ids into a list the caller supplies.
 */
package app.chip;

import java.util.ArrayList;

public interface IdCollector {
    void populateIds(ArrayList ids);
}
