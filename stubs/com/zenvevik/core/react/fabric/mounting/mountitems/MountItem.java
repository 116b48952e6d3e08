// Stands in for the bundled script engine's mount item (one view operation of a render pass) that
// MultiActionTask's dispatch case names; nothing in the app creates that case.
package com.zenvevik.core.react.fabric.mounting.mountitems;

public interface MountItem {
    void execute();
}
