package com.branorio.trace;

import com.branorio.bury.proguard.APIKeep;

/**
 * A caller's own param object; its fields are serialized with Gson into the event params.
 */
@APIKeep
public interface IExtendedParam {
}
