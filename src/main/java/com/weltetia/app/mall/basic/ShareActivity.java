package com.weltetia.app.mall.basic;

public class ShareActivity {
}
