package com.jd.stat.security;

public final class SecurityConfig {
}
