package com.weltetia.common.permission;

public class PermissionHelper {
}

