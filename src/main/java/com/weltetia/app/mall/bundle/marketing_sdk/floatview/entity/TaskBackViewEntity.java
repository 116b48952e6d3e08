package com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity;

/**
 * The "back to the task" float view (apKnobInit): the page it returns to, its background image and its start position.
 */
public class TaskBackViewEntity {
    public String backUrl;
    public String bgImage;
    public TaskFloatViewEntity.Position position;
}
