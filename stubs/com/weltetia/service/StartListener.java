// Stand-in for the customer-service chat SDK's start callback: told when the SDK starts.
package com.weltetia.service;

public interface StartListener {
    void start();
}
