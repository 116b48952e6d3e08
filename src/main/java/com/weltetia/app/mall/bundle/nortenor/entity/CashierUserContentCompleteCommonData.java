package com.weltetia.app.mall.bundle.nortenor.entity;

public class CashierUserContentCompleteCommonData {
}
