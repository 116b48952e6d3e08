package com.weltetia.app.mall.bundle.nortenor.entity;

import java.util.HashMap;

/**
 * One floor of the pay-complete page as the server sends it in floorList: its fields by name.
 */
public class CashierUserContentCompleteFloorBean extends HashMap<String, Object> {
}
