package com.weltetia.common.XView2;

/** Marks a fragment that hosts XView 2.0 layers: XView2 takes it as the page's current fragment. */
public interface IXViewContainer {
}
