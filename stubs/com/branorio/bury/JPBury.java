// Stand-in for the analytics upload SDK's bury instance (the SDK is not part of this build): it
// only holds the common params that new trace sessions receive; nothing is uploaded.
package com.branorio.bury;

import java.util.HashMap;
import java.util.Map;

public class JPBury {
    public final Map<String, String> commonParams = new HashMap<>();
}
