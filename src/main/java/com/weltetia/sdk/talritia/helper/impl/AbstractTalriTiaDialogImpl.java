package com.weltetia.sdk.talritia.helper.impl;

public abstract class AbstractTalriTiaDialogImpl {
}
