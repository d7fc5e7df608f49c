// Stand-in for transport-runtime's SQLiteEventStore (com.google.android.datatransport.runtime.scheduling.persistence),
// named as the shrunk build names it: the members app.dispatch.Dispatcher uses are not public in the served class
// (a = getDb, d = config with b = loadBatchSize, o = loadEvents, z = toIdList; p = recordLogEventDropped;
// b = wall clock, d.d = eventCleanUpAge, g = inTransaction, A = tryWithCursor).
package v2;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    public final Config d = new Config();
    public SQLiteDatabase db;

    public static final class Config {
        public int b = 200;
        public long d = 604800000L;
    }

    public com.google.android.datatransport.runtime.time.Clock b;

    public Object g(f function) {
        return function.apply_2(a());
    }

    public static Object A(android.database.Cursor cursor, f function) {
        try {
            return function.apply_2(cursor);
        } finally {
            cursor.close();
        }
    }

    public SQLiteDatabase a() {
        return db;
    }

    public static String z(Iterable<Long> ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Long id : ids) {
            if (sb.length() > 1) sb.append(',');
            sb.append(id);
        }
        return sb.append(')').toString();
    }

    public List<PersistedEvent> o(SQLiteDatabase database, TransportContext context, int limit) {
        return new ArrayList<>();
    }

    public void p(long count, LogEventDropped.Reason reason, String logSource) {
    }
}
