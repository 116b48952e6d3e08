// Stand-in for the customer-service chat SDK's exposure callback (com.weltetia.service.callback): told when a list
// item starts and ends being seen.
package com.weltetia.service.callback;

public interface ExposureStateListener {
    void onExpStart(String skuId, int state);

    void onExpEnd(String skuId, int state, long stayTime);
}
