package com.weltetia.common.babelrn.common;

import android.os.Bundle;

import com.weltetia.common.babelrn.entity.BabelResult;

/** A page (activity) that takes named events from its fragments and web views. */
public interface ISendActivityEvent {
    BabelResult sendEvent(String eventId, String param, Object obj, Bundle ext);
}
