package com.weltetia.common.openlinktime;

public class OpenLinkTimeManager {
}

