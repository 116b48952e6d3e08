package com.weltetia.app.mall.bundle.nortenor.protocol.parser;

import java.util.List;

/** JSON conversion the pay-complete page uses. */
public interface IJsonParser {

    List parseJsonToArray(String json, Class cls);

    Object parseJsonToObject(String json, Class cls);

    String toJsonString(Object obj);
}
