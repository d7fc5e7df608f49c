package at.solmerel.pricedex.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gives Gson the generic type of the stored backup snapshots. */
class BackupSnapshotTypeToken extends TypeToken<ArrayList<CollectionExport>> {
    public BackupSnapshotTypeToken() {}
}
