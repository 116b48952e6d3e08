package com.weltetia.sdk.platform.floor.entity;

/**
 * One floor template: its floor id (mId), its exposure index (bId) and whether it is on the floor
 * list now (folded templates are built but kept off until expanded).
 */
public class BaseTemplateEntity {
    public String mId;
    public String bId;
    private boolean addToFloor = true;

    public void addToFloor(boolean addToFloor) {
        this.addToFloor = addToFloor;
    }

    public boolean isAddToFloor() {
        return addToFloor;
    }
}
