/*
 * Upstream chat message whose body, realUid and change fields carry Gson serialization names,
 * while the transient fields hold local display data that Gson and Java serialization skip. The
 * constructor stamps every new message with the current login pin as its real sender. The copy
 * method moves header fields and body from another message into this one by reference.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.weltetia.common.utils.UserUtil;

import java.util.Map;

@SuppressWarnings({"Convert2Diamond","CodeBlock2Expr"})
public class TcpUpChatMsg extends DDBaseUpMessage {
    // Transient, like the other local fields below, so it never leaves the device with the
    // message.
    public transient String localThumbnail;
    public transient String localUrl;
    public transient String emotionName;

    @Expose
    @SerializedName("body")
    public TcpChatMsgBody body;

    //是否需要等待
    public boolean waitForAction = false;
    public transient int waitForActionState;


    public transient int localThumbnailHeight;
    public transient int localThumbnailWidth;

    // Starts with the body's own text and omits realUid and change.
    @Override
    public String toString() {
        return "" + body +
                ", localThumbnail='" + localThumbnail + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", emotionName='" + emotionName + '\'' +
                ", waitForAction=" + waitForAction +
                ", waitForActionState=" + waitForActionState +
                ", localThumbnailHeight=" + localThumbnailHeight +
                ", localThumbnailWidth=" + localThumbnailWidth +
                '}';
    }

    @Expose
    @SerializedName("realUid")
    public DDRealUid realUid;

    @Expose
    @SerializedName("change")
    public Map change;

    // Each instance gets its own DDRealUid, with fromRealPin read from the login helper at
    // construction time.
    public TcpUpChatMsg() {
        realUid = new DDRealUid();
        realUid.fromRealPin = UserUtil.getWJLoginHelper().getPin();
    }

    // Shares the realUid and body objects with msgUp, so later edits to them show in both
    // messages; change and the transient local fields keep this instance's values.
    public void copy(TcpUpChatMsg msgUp){
        this.id=msgUp.id;
        this.type=msgUp.type;
        this.aid=msgUp.aid;
        this.from=msgUp.from;
        this.to=msgUp.to;
        this.realUid=msgUp.realUid;
        this.type=msgUp.type;
        this.ver=msgUp.ver;
        this.datetime=msgUp.datetime;
        this.timestamp=msgUp.timestamp;
        this.body=msgUp.body;
    }

    private static final long serialVersionUID = 1L;
}
