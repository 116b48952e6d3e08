package com.jd.security.tee;

public interface IPAInterface {
}
