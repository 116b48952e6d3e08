package com.weltetia.common.web.ui;

public class CommonMFragment {
}
