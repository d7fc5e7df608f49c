/*
 * Contract for writing a list of cards to a file named from baseName.
 */
package app.ui.listeners;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public interface FileCreator {
    File createFile(Context ctx, String baseName, ArrayList cards);
}
