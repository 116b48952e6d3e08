/*
 * Pairs a data string with the template that renders it; both are Gson-mapped under their JSON
 * keys. toString prints "null" for a missing template rather than throwing.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DDCombineTemplateItem implements Serializable {
    @SerializedName("data")
    @Expose
    public String data;

    @SerializedName("template")
    @Expose
    public TcpChatMsgBody.Template template;

    @Override
    public String toString() {
        return "CombineTemplateItem{" +
                "template='" + (template == null ? "null" : template.toString()) +
                "'data='" + data +
                '}';
    }
}
