/*
 * Callback with one method that receives a data object of any type.
 */
package com.weltetia.common.XView2.datapare;

public interface DataConsumer {
    void deliver(Object data);
}
