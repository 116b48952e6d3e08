package com.jd.lib.productdetail.core.entitys;

/** The white-bar (credit) guide for a new user, parsed from a coupon row's ext. */
public class PdWhiteBarNewUser {
}
