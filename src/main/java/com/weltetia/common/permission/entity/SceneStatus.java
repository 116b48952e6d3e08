package com.weltetia.common.permission.entity;

/** Location permission state of a scene. */
public enum SceneStatus {
    /** Fine or coarse location is granted. */
    HAS_ALL_PERMISSION,
    /** No location permission. */
    NO_PERMISSION,
    /** No scene was named. */
    SCENE_EMPTY
}
