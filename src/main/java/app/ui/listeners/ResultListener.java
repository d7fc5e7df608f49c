/*
 * Callback receiving a list of results and a separate completion signal.
 */
package app.ui.listeners;

import java.util.ArrayList;

public interface ResultListener {
    void onDone();

    void onResults(ArrayList results);
}
