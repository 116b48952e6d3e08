package com.jd.security.norbelor;

public final class NetworkParamsBridge {
}
