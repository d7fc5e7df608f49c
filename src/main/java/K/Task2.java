package K;

import android.content.Context;
import android.text.TextUtils;

import app.tasks.TaskRunner;
import at.solmerel.pricedex.ui.CollectionTimelineActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.BackupWriter;
import at.solmerel.pricedex.util.CollectionCard;

import java.io.File;
import java.util.ArrayList;

/**
 * Background jobs, chosen by kind. Kind 22: the timeline export. The snapshot of the timeline's
 * cards is written as a text file, grouped by the day each card was last changed (newest first, as
 * the screen lists them), and the file goes back to the screen to share (TaskRunner kind 15); a
 * file that could not be written goes back as null.
 */
public final class Task2 implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final int kind;

    public Task2(Object target, Object argument, Object extra, int kind) {
        this.target = target;
        this.argument = argument;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CollectionTimelineActivity activity = (CollectionTimelineActivity) this.target;
        String title = (String) this.argument;
        ArrayList cards = (ArrayList) this.extra;
        Context context = activity.getApplicationContext();
        StringBuilder text = new StringBuilder(title).append('\n');
        String day = null;
        for (Object item : cards) {
            CollectionCard card = (CollectionCard) item;
            String cardDay = CollectionTimelineActivity.formatDate(card.updatedAt);
            if (!cardDay.equals(day)) {
                day = cardDay;
                text.append('\n').append(day).append('\n');
            }
            text.append("- ").append(card.name);
            if (!TextUtils.isEmpty(card.setName)) text.append(" \u00b7 ").append(card.setName);
            if (!TextUtils.isEmpty(card.localId)) text.append(" #").append(card.localId);
            text.append(" \u00d7").append(card.ownedCount).append('\n');
        }
        File file = BackupWriter.writeText(context, "collection_timeline.txt", text.toString());
        AppExecutors.runOnMainThread(new TaskRunner(activity, file, 15));
    }
}
