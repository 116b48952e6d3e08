package com.jd.jdlite.lib.home.model.entity;

/** The search box on top of the home page ("jdliteSearchBox"): the hint word and where a tap goes. */
public class LiteSearchEntity {
    public String searchWord;
    public BabelJumpEntity jump;
}
