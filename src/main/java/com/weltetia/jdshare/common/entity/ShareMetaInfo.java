package com.weltetia.jdshare.common.entity;

/**
 * Extra description of the host that the share SDK may ask its config for; the host gives none by
 * default.
 */
public class ShareMetaInfo {
}
