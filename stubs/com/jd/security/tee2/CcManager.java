package com.jd.security.tee2;

public final class CcManager {
}
