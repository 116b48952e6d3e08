package com.weltetia.common.ui;

public class JDDialogFactory {
}

