/*
 * Models a downstream result message: base message fields plus a Body with an int code, a message,
 * a nested data object and assorted ids, flags and descriptions, all bound to JSON keys through
 * Gson annotations. copy overwrites this instance's base fields and body from another instance,
 * sharing the body object instead of duplicating it. Body.getDesc picks one description string
 * from the desc map, and DataShuntAndIdentify gathers the many optional ids and texts that can
 * come with a result.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class TcpDownChatMsgResult extends DDBaseMsg {

	private static final String TAG = "TcpDownChatMsgResult";
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("body")
	public Body body;


	/**
	 * Plain reference assignments, so both instances then share one Body and later changes through
	 * either are seen by both; a null argument throws NullPointerException on the first line. Base
	 * fields not assigned here keep their current values.
	 */
	public void copy(TcpDownChatMsgResult tcpDownChatMsgResult) {
		this.id = tcpDownChatMsgResult.id;
		this.type = tcpDownChatMsgResult.type;
		this.aid = tcpDownChatMsgResult.aid;
		this.from = tcpDownChatMsgResult.from;
		this.to = tcpDownChatMsgResult.to;
		this.type = tcpDownChatMsgResult.type;
		this.ver = tcpDownChatMsgResult.ver;
		this.datetime = tcpDownChatMsgResult.datetime;
		this.timestamp = tcpDownChatMsgResult.timestamp;
		this.body = tcpDownChatMsgResult.body;
	}

	@Override
	public String toString() {
		return "TcpDownChatMessageResult [body=" + body + ", version="
				+ ver + ", msg_id=" + id + ", type=" + type + ", from="
				+ from + "" + to + "" + aid + ", datetime="
				+ datetime + ", timestamp=" + timestamp + ", data=" + body
				+ "]";
	}


	/**
	 * code, flag and subFlag are ints that default to 0 when absent, so a missing code reads the
	 * same as a code of 0.
	 */
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		@SerializedName("code")
		public int code;

		@Expose
		@SerializedName("msg")
		public String msg;

		@Expose
		@SerializedName("data")
		public DataShuntAndIdentify data;

		@Expose
		@SerializedName("mid")
		public String mid;

		@Expose
		@SerializedName("venderId")
		public String venderId;

		@Expose
		@SerializedName("waiter")
		public String waiter;

		@Expose
		@SerializedName("type")
		public String type;

		@Expose
		@SerializedName("flag")
		public int flag;

		@Expose
		@SerializedName("subFlag")
		public int subFlag;

		@Expose
		@SerializedName("desc")
		public HashMap<String, String> desc;

		/**
		 * 内容
		 */
		@Expose
		@SerializedName("content")
		public String content;

		@Expose
		@SerializedName("chatinfo")
		public DDChatInfo chatinfo;

		@Expose
		@SerializedName("sid")
		public String sid;

		/**
		 * 获取“desc”字段的值
		 */
		@Nullable
		public String getDesc(){
			// The same lookup as Template.getDesc, returning null for a missing or empty map.
			if (desc == null || desc.isEmpty()) {
				return null;
			}
			// Prefers a fixed key and, when that entry is null or empty, takes whichever value
			// HashMap iteration yields first, which is not tied to JSON order.
			String currentLanguageDesc = desc.get("");
			if (TextUtils.isEmpty(currentLanguageDesc)) {
				try {
					currentLanguageDesc = desc.values().iterator().next();
				} catch (Exception e) {

				}
			}
			return currentLanguageDesc;
		}

		/**
		 * Optional payload fields: each reference field is null and each number 0 when its key is
		 * absent. No serialVersionUID is declared, so the JVM computes one from the class shape.
		 */
		public static class DataShuntAndIdentify implements Serializable {
			@Expose
			@SerializedName("appId")
			public String appId;
			@Expose
			@SerializedName("venderId")
			public String venderId;
			@Expose
			@SerializedName("supplierCode")
			public String supplierCode;
			@Expose
			@SerializedName("groupId")
			public String groupId;
			@Expose
			@SerializedName("url")
			public String url;
			@Expose
			@SerializedName("venderName")
			public String venderName;
			@Expose
			@SerializedName("message")
			public String message;
			@Expose
			@SerializedName("pid")
			public String pid;
			@Expose
			@SerializedName("auctionId")
			public String auctionId;
			@Expose
			@SerializedName("auctionType")
			public String auctionType;
			@Expose
			@SerializedName("orderId")
			public String orderId;
			@Expose
			@SerializedName("contractNum")
			public String contractNum;

			@Expose
			@SerializedName("appealShowText")
			public String appealShowText;

			@Expose
			@SerializedName("h5Address")
			public String h5Address;

			@Expose
			@SerializedName("delay")
			public long delay;

			@Expose
			@SerializedName("id")
			public String id;
			@Expose
			@SerializedName("state")
			public int state;
			@Expose
			@SerializedName("title")
			public String title;
			@Expose
			@SerializedName("fromNickName")
			public String fromNickName;
			@Expose
			@SerializedName("sender")
			public DDRedPacketData.Sender sender;

			@Expose
			@SerializedName("transferType")
			public int transferType;

			@Expose
			@SerializedName("carrierId")
			public String carrierId;

			@Expose
			@SerializedName("waybillNum")
			public String waybillNum;

			@Override
			public String toString() {
				return "DataShuntAndIdentify{" +
						"appId='" + appId + '\'' +
						", venderId='" + venderId + '\'' +
						", supplierCode='" + supplierCode + '\'' +
						", groupId='" + groupId + '\'' +
						", url='" + url + '\'' +
						", venderName='" + venderName + '\'' +
						", message='" + message + '\'' +
						", pid='" + pid + '\'' +
						", auctionId='" + auctionId + '\'' +
						", auctionType='" + auctionType + '\'' +
						", orderId='" + orderId + '\'' +
						", contractNum='" + contractNum + '\'' +
						", appealShowText='" + appealShowText + '\'' +
						", h5Address='" + h5Address + '\'' +
						", delay=" + delay +
						""+
						id + '\'' +
						", state=" + state +
						", title='" + title + '\'' +
						", fromNickName='" + fromNickName + '\'' +
						", sender=" + sender +
						", transferType=" + transferType +
						", carrierId='" + carrierId + '\'' +
						", waybillNum='" + waybillNum +
						"";
			}
		}

		/**
		 * Prints code, msg, data, mid, venderId, waiter and type only; flag, subFlag, desc,
		 * content, chatinfo and sid are left out.
		 */
		@Override
		public String toString() {
			return "Body{" +
					"code=" + code +
					", msg='" + msg + '\'' +
					", data=" + data +
					", mid='" + mid + '\'' +
					", venderId='" + venderId + '\'' +
					", waiter='" + waiter + '\'' +
					", type='" + type +
					""
					;
		}
	}
}
