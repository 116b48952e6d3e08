package app.feed;

import java.util.HashMap;

/**
 * TN id 注册表。
 */
public final class TnIdRegistry {

    /** tnKey -> tnId */
    public static final HashMap<String, Integer> tnIdByName = new HashMap<>();

    /** tnId -> tnKey */
    public static final HashMap<Integer, String> nameByTnId = new HashMap<>();

    /**
     * The first id handed out. Each new key takes the current value, then it goes up by one.
     */
    public static int nextTnId = 20000;
}
