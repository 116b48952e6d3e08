package com.jd.taronative.api.interfaces.tnmultilanguage;

/** Source of translated template text; the app gives none. */
public interface ITNTransSourceGenerator {
}
