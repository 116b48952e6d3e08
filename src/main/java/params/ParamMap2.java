package params;

import java.util.HashMap;

/**
 * Parameter map for report payloads; keys are parameter names.
 */
public class ParamMap2 extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
