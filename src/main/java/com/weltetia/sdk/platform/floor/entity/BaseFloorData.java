package com.weltetia.sdk.platform.floor.entity;

/**
 * Data that every floor of one page shares; a page's own floor data extends it (the pre-pay sheet's
 * is floor.FloorData).
 */
public class BaseFloorData {
}
