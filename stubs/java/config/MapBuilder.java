// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (a map builder whose entries it copies; library not identified).
package config;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    public final Map<Object, Object> entries = new LinkedHashMap<>();
}
