package com.weltetia.common.jump;

public class JumpUtil {
}

