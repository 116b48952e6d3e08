package com.jd.lib.cashier.sdk.core.lifecycle;

/** Marks a cashier page part that acts when the page comes back (no caller asks it for more). */
public interface IResume {
}
