package com.weltetia.common.login;

import com.weltetia.cleanmvp.common.BaseEvent;

/** Posted on the event bus around sign-in changes; its type names the change (e.g. "type_login"). */
public class LoginEvent extends BaseEvent {
    public LoginEvent(String type) {
        super(type);
    }
}
