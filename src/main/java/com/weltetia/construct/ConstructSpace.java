package com.weltetia.construct;

/**
 * A named space of the page-construction framework, kept once per name by ConstructFactory. The app's callers only
 * fetch a space and hand it on, so it declares no member of its own.
 */
public class ConstructSpace {
}
