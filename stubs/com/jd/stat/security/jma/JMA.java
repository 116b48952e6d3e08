package com.jd.stat.security.jma;

public final class JMA {
}
