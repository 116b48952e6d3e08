// Stands in for the bundled script engine's packager-status callback that merged lambda
// androidx.room.j names; nothing in the app creates that case.
package com.zenvevik.core.react.devsupport.interfaces;

public interface PackagerStatusCallback {
}
