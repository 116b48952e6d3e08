package com.weltetia.common.tnhelper.event;

import com.weltetia.common.tnhelper.helper.TNEventSubscriber;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus shared by the TN cards of one page: cards subscribe to event names, and a published
 * message goes to every subscriber of its name, in the order they subscribed.
 */
public class EventBusHandler {
    private final ConcurrentHashMap<String, List<TNEventSubscriber>> subscribers = new ConcurrentHashMap<>();

    public void subscribeEvent(String event, TNEventSubscriber subscriber) {
        if (event == null || subscriber == null) {
            return;
        }
        List<TNEventSubscriber> list = subscribers.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<TNEventSubscriber> existing = subscribers.putIfAbsent(event, list);
            if (existing != null) {
                list = existing;
            }
        }
        list.add(subscriber);
    }

    public void publishEvent(EventBody body) {
        if (body == null || body.event == null) {
            return;
        }
        List<TNEventSubscriber> list = subscribers.get(body.event);
        if (list == null) {
            return;
        }
        for (TNEventSubscriber subscriber : list) {
            subscriber.onEvent(body);
        }
    }
}
