/*
 * Wraps a downstream chat message: the parsed TcpChatMsgBody and a raw change map come from JSON,
 * while readed, localThumbnail, localUrl, waitForActionState and the two thumbnail sizes are
 * transient, which keeps them out of Java serialization and, by Gson's default rules, out of JSON.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TcpDownChatMsg extends DDBaseMsg {


	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("body")
	public TcpChatMsgBody body;

	@Expose
	@SerializedName("change")
	public Map change;

	public transient int readed;

	public transient String localThumbnail;

	public transient String localUrl;

	/**
	 * Not transient, unlike its neighbours, so Java serialization keeps it.
	 */
	public boolean waitForAction = false;

	public transient int waitForActionState;

	public transient int localThumbnailHeight;
	public transient int localThumbnailWidth;


	@Override
	public void doProcess() {
	}

	@Override
	public String toString() {
		return "TcpDownAnswer{" +
				"body=" + body +
				", readed=" + readed +
				", localThumbnail='" + localThumbnail + '\'' +
				", localUrl='" + localUrl + '\'' +
				", waitForAction=" + waitForAction +
				", waitForActionState=" + waitForActionState  +
				", localThumbnailHeight=" + localThumbnailHeight +
				", localThumbnailWidth=" + localThumbnailWidth +
				'}'
				;
	}
}
