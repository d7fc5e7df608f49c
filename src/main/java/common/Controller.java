package common;

import at.solmerel.pricedex.util.StringPair;
import at.solmerel.pricedex.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups cards by set for the set filters: labels maps each set key (AppUtils.buildSetKey) to the
 * name shown for it, in first-seen order.
 */
public final class Controller {
    public final int kind;
    public final LinkedHashMap<String, String> labels = new LinkedHashMap<>();

    public Controller(int kind) {
        this.kind = kind;
    }

    /** A card without set id and name has no key and adds nothing; a set without name shows unknownLabel. */
    public final void addSet(String setId, String setName, String unknownLabel) {
        String key = AppUtils.buildSetKey(setId, setName);
        if (key == null || this.labels.containsKey(key)) {
            return;
        }
        String name = AppUtils.trimToNull(setName);
        this.labels.put(key, name != null ? name : unknownLabel);
    }

    /** The filter choices: "__ALL__" with allLabel first, then every set by name. */
    public final ArrayList<StringPair> withAllOption(String allLabel) {
        ArrayList<StringPair> sets = new ArrayList<>();
        for (Map.Entry<String, String> entry : this.labels.entrySet()) {
            sets.add(new StringPair(entry.getKey(), entry.getValue()));
        }
        sets.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.second, b.second));
        sets.add(0, new StringPair("__ALL__", allLabel));
        return sets;
    }
}
