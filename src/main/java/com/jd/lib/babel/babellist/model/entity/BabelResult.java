package com.jd.lib.babel.babellist.model.entity;

/** The page's answer to a floor event. */
public class BabelResult {
}
