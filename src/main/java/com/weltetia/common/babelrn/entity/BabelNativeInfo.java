package com.weltetia.common.babelrn.entity;

/** What a native Babel page was opened with, handed along with a load error. */
public class BabelNativeInfo {
}
