package at.solmerel.pricedex.testing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Builds a collection through the app's own CollectionStore, looked up by name.
 */
public final class CollectionFixture {
    public static final String STORE = "at.solmerel.pricedex.util.CollectionStore";
    public static final String CARD = "at.solmerel.pricedex.util.CollectionCard";

    private CollectionFixture() {}

    /**
     * Forgets the collection the store keeps in memory (static, so it outlives a test) and the
     * share roots, and marks the entitlement as migrated, so a test's own premium flag is not
     * overwritten by it.
     */
    public static void reset(Context context) throws Exception {
        Class<?> store = Class.forName(STORE);
        store.getField("cachedCollection").set(null, null);
        store.getField("currentProfile").set(null, null);
        context.getSharedPreferences("pricedex_entitlement", Context.MODE_PRIVATE).edit().putBoolean("legacy_migrated", true).commit();
        forgetShareRoots();
    }

    /** FileProvider keeps each authority's roots in a static map that outlives a test's data dir. */
    public static void forgetShareRoots() throws Exception {
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A card entry like the details screen builds it; the id is "<set>-<number>". */
    public static Object card(String id, String name, String setName) throws Exception {
        Object card = Class.forName(CARD).getDeclaredConstructor().newInstance();
        String setId = id.substring(0, id.lastIndexOf('-'));
        set(card, "cardId", id);
        set(card, "name", name);
        set(card, "setId", setId);
        set(card, "setName", setName);
        set(card, "localId", id.substring(id.lastIndexOf('-') + 1));
        set(card, "lang", "en");
        return card;
    }

    public static int addOwned(Context context, String user, Object card, int copies) throws Exception {
        Method add = Class.forName(STORE).getMethod("addOwned", Context.class, String.class, Class.forName(CARD),
                int.class, String.class, String.class, String.class);
        return (Integer) add.invoke(null, context, user, card, copies, "en", "NM", "normal");
    }

    public static boolean toggle(String method, Context context, String user, Object card) throws Exception {
        Method toggle = Class.forName(STORE).getMethod(method, Context.class, String.class, Class.forName(CARD));
        return (Boolean) toggle.invoke(null, context, user, card);
    }

    public static Object call(String method, Class<?>[] types, Object... args) throws Exception {
        return Class.forName(STORE).getMethod(method, types).invoke(null, args);
    }

    public static Object get(Object target, String field) throws Exception {
        Field f = target.getClass().getField(field);
        return f.get(target);
    }

    /** The view under root whose text is label, or null. */
    public static View withText(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the option labelled label in the latest option dialog (UiHelpers.showOptionDialog: card, row, label). */
    public static void pickOption(String label) {
        ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).getParent().getParent()).performClick();
    }

    private static void set(Object target, String field, Object value) throws Exception {
        target.getClass().getField(field).set(target, value);
    }
}
