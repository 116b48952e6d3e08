package com.jd.taronative.api.interfaces.template;

/** A template made ready from an unzipped folder. */
public class Template {
}
