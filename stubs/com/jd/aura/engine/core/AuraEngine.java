// Stand-in for the Aura plugin engine's core: the class loader that the engine puts between the
// app and its plugin bundles; here it only delegates to its parent.
package com.jd.aura.engine.core;

public class AuraEngine extends ClassLoader {
    public AuraEngine(ClassLoader parent) {
        super(parent);
    }
}
