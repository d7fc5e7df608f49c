// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder state (not served), which the first commit's
// app.handlers.MultiTypeHandler encodes with: the fields it reads.
package encoding;

import java.util.HashMap;
import java.util.Map;

public class EncoderConfig {
    public final Map<Class<?>, Object> objectEncoders = new HashMap<>();
    public final Map<Class<?>, Object> valueEncoders = new HashMap<>();
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
