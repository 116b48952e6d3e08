package com.jd.silk.api;

import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;

/**
 * A page made of template cards that share one script context: creates the cards, runs page script
 * methods, passes page lifecycle and publish/subscribe messages between native code and the page.
 */
public interface ITNPageContainer {

    void addPageProcessors(TNPageProcessors processors);

    ITNCardContainer createCardContainer(TNContainerConfig config);

    void asyncCreateCardContainer(TNContainerConfig config, ICreateCardCallback callback);

    void removeCardContainer(ITNCardContainer cardContainer);

    ITNCardContainer getPageCard();

    void broadcastJSMethod(String methodName, Object... params);

    void executeJSMethod(String methodName, ITNExecuteJSResult callback, int queueTimeout, int executeTimeout,
                         Object... params);

    /** As executeJSMethod, but queued on the SDK's single background executor. */
    void executeJSUseSingleThread(String methodName, ITNExecuteJSResult callback, int queueTimeout,
                                  int executeTimeout, Object... params);

    void callback(LoadCallback callback);

    boolean checkTemplateMatch(String templateId);

    void eraseData(String dataHandle);

    String getTemplateId();

    String getVersion();

    void publishMessage(String eventName, Object message);

    SubscriptionInfo subscribe(String eventName, IMessageCallback callback);

    void unsubscribe(SubscriptionInfo info);

    void triggerLifecycle(LifecycleEvent event);

    void refresh();

    void refreshWithoutBuild();

    void reloadPage(TNLoadInfo loadInfo, LoadCallback callback);

    /** Clears the page's native state; implementations add their own bridge reset. */
    default void reset() {
    }

    /** Page lifecycle events; the ordinal is what the page script receives. */
    enum LifecycleEvent {
        PAGE_ON_SHOW,
        PAGE_ON_HIDE
    }

    /** A message the page published on a topic. */
    final class Message {
        public final String topic;
        public final Object value;

        public Message(String topic, Object value) {
            this.topic = topic;
            this.value = value;
        }
    }

    interface IMessageCallback {
        void onMessage(Message message);
    }

    /** Handle of one subscription, to unsubscribe with. */
    final class SubscriptionInfo {
        public final String eventName;
        public final long subscriptionId;

        public SubscriptionInfo(String eventName, long subscriptionId) {
            this.eventName = eventName;
            this.subscriptionId = subscriptionId;
        }
    }
}
