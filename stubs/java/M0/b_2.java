// Stand-in for credentials play-services-auth's CredentialProviderBaseController (not served), named as the shrunk
// code names it: a = the retryable status codes (NETWORK_ERROR, CONNECTION_SUSPENDED_DURING_CALL).
package M0;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class b_2 {
    private b_2() {}

    public static final Set<Integer> a = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(7, 20)));
}
