package com.jd.silk.view.layer;

/** Marks the controller of a TN pop layer that a layer activity hosts. */
public interface IEvneLorControl {
}
