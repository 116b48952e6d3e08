package com.weltetia.hybrid.ui.interfaces;

/**
 * Takes the page state of a web page, preloaded with the container's classes; no members are used in this build.
 */
public interface IBindWebEntity {
}
