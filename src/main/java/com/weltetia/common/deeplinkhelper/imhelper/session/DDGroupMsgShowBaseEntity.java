/*
 * Describes one row of a group chat screen: text, state, media paths and sizes, product block
 * values, sender and receiver pins, and member info. Instances come only from
 * GroupMsgShowBaseEntityBuilder, whose setters each store one value and return the builder for
 * chaining. build() hands the builder to the private constructor, which copies those values into
 * the public fields. Fields the constructor never copies, such as materialBriefInfo, checkState,
 * hasGetInventoryInfoSuccess, hasTransfer2InventoryTemplet and productImageUrl, start at Java
 * defaults and can only be set on the built object. The state field takes the codes listed in
 * MsgState.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import java.io.Serializable;

/**
 * 群聊群组聊天界面entity基类
 */

public class DDGroupMsgShowBaseEntity implements Serializable {

	/***
	 * 消息状态，取值见 MsgState
	 */
	public int state;
	public String textContent;

	public String msgId;

	public String url;
	public String thumbnail;

	public int height;
	public int width;

	public boolean showChatTime;

	/***
	 * 发送时间
	 */
	public long timeStamp;
	/***
	 * MID 消息ID
	 */
	public long mid;

	/*****
	 * 商品类消息块显示内容：标题
	 */
	public String productTitle;
	/*****
	 * 商品类消息块显示内容：商品商家类型
	 */
	public String productVenderType;
	/*****
	 * 商品类消息块显示内容：商品价格
	 */
	public String productPrice;
	/*****
	 * 商品类消息块显示内容：商品评论数
	 */
	public String productJudge;

	public String sessionKey;

	public int msgTypeExtra;

	public String source;

	public String pin;
	/**
	 * 对方用户账号
	 */
	public String toPin;
	public String toApp;
	/**
	 * 本地操作人的Pin
	 */
	public String localPin;

	/**
	 * No builder setter exists for this, so it is null after build() until assigned directly on
	 * the entity.
	 */
	public DDInventoryTemplateEntity.MaterialBriefInfo materialBriefInfo;
	/*****
	 * 标识商品消息块是否已经转换成商品模板
	 */
	public boolean hasTransfer2ProductTemplet;

	/***
	 * 群成员简略信息，包括用户群名片名称、头像等
	 */
	public DDGroupMembers.ChatUsersBean groupMemberInfo;

	/*****
	 * 标识是否为群聊会话记录
	 */
	public boolean isGroupSessionLogMode = false;
	/***
	 * 这一行是否可以勾选框
	 */
	public boolean canChoiceState;
	/*
	 * 模板消息类型的data数据
	 */
	public String data;
	/*****
	 * 标识是否已成功获取库存信息
	 */
	public boolean hasGetInventoryInfoSuccess;

	/*****
	 * 消息的本地状态
	 */
	public LocalState localState = new LocalState();

	public String videoPath;
	/**
	 * duration, height and width are ints, while size is a long, so only size can hold values
	 * above 2147483647.
	 */
	public int duration;
	public String format;
	public long size;
	public int thumbHeight;
	public int thumbWidth;
	/**
	 * Copied from the builder by the constructor, while hasTransfer2InventoryTemplet on the next
	 * line has no builder counterpart and starts false.
	 */
	public boolean sendLinkProduct;
	public boolean hasTransfer2InventoryTemplet;
	public String productImageUrl;

	/**
	 * Copies builder fields one by one. A value the caller never set arrives as the Java default:
	 * for example, state becomes 0, which equals MsgState.DELETE, and showType becomes 0.
	 * groupMemberInfo is copied by reference, so edits to that ChatUsersBean show up in every
	 * entity built with it.
	 */
	private DDGroupMsgShowBaseEntity(final GroupMsgShowBaseEntityBuilder builder) {

		this.textContent = builder.textContent;
		this.state = builder.state;
		this.showType = builder.showType;
		this.msgId = builder.msgId;
		this.url = builder.url;
		this.thumbnail = builder.thumbnail;
		this.height = builder.height;
		this.width = builder.width;
		this.showChatTime = builder.showChatTime;
		this.timeStamp = builder.timeStamp;
		this.mid = builder.mid;
		this.sessionKey = builder.sessionKey;
		this.pin = builder.pin;
		this.toPin = builder.toPin;
		this.toApp = builder.toApp;
		this.localPin = builder.localPin;
		this.hasTransfer2ProductTemplet = builder.hasTransfer2ProductTemplet;
		this.productTitle = builder.productTitle;
		this.productVenderType = builder.productVenderType;
		this.productPrice = builder.productPrice;
		this.productJudge = builder.productJudge;
		this.groupMemberInfo = builder.groupMemberInfo;
		this.isGroupSessionLogMode = builder.isGroupSessionLogMode;
		this.canChoiceState = builder.canChoiceState;
		this.data = builder.data;
		this.sendLinkProduct = builder.sendLinkProduct;
		this.msgTypeExtra = builder.msgTypeExtra;
		// nativeId is declared further down the class but is still filled here.
		this.nativeId = builder.nativeId;
		this.source = builder.source;
		this.videoPath = builder.videoPath;
		this.duration = builder.duration;
		this.format = builder.format;
		this.size = builder.size;
		this.thumbHeight = builder.thumbHeight;
		this.thumbWidth = builder.thumbWidth;
	}

	/***
	 * 标识这条消息处于被选状态
	 */
	public boolean checkState;

	/**
	 * 消息view类型
	 */
	public int showType;

	public String nativeId;

	/**
	 * 定义消息状态的接口
	 */
	public interface MsgState {
		/**
		 * 删除（已删除）
		 */
		int DELETE = 0;
		/**
		 * 草稿
		 */
		int DRAFT = 1;
		/**
		 * 撤回
		 */
		int REVOKE = 2;
		/**
		 * 发送中
		 */
		int SENDING = 3;
		/**
		 * 已发送
		 */
		int SENT = 4;
		/**
		 * 发送失败
		 */
		int FAILED = 5;
		/**
		 * 收到消息
		 */
		int RECEIVED = 6;
		/**
		 * 假已读,已读事件默认到来，但是用户真实没有看到消息
		 */
		int FALSEREAD = 7;
		/**
		 * 真已读,用户确实看到消息
		 */
		int REALREAD = 8;

		/***
		 * 解密失败的消息
		 */
		int DECRYPTFAILED = 9;
	}

	/**
	 * Most fields are private, but sendLinkProduct, videoPath, duration, format, size, thumbWidth
	 * and thumbHeight are public, so they can also be assigned directly instead of through the
	 * setters.
	 */
	public static class GroupMsgShowBaseEntityBuilder {
		private String textContent;
		public boolean sendLinkProduct;
		private int state;
		private int showType;
		private String msgId;
		private String url;
		private String thumbnail;
		private int height;
		private int width;
		private boolean showChatTime;
		private long timeStamp;
		private long mid;
		private String sessionKey;
		private String pin;
		private String toPin;
		private String toApp;
		private String localPin;
		private boolean hasTransfer2ProductTemplet;
		private String productTitle;
		private String productVenderType;
		private String productPrice;
		private String productJudge;
		private DDGroupMembers.ChatUsersBean groupMemberInfo;
		private String nativeId;
		private String data;
		private String source;
		private int msgTypeExtra;

		private boolean isGroupSessionLogMode;
		private boolean canChoiceState;
		public String videoPath;
		public int duration;
		public String format;
		public long size;
		public int thumbWidth;
		public int thumbHeight;

		/**
		 * Each call makes a new entity from the current values, and the builder keeps them. It can
		 * therefore be reused, and setters called between builds only affect later entities.
		 */
		public DDGroupMsgShowBaseEntity build() {
			return new DDGroupMsgShowBaseEntity(this);
		}

		public GroupMsgShowBaseEntityBuilder setCanChoiceState(final boolean canChoiceState) {
			this.canChoiceState = canChoiceState;
			return this;
		}

		/**
		 * Writes isGroupSessionLogMode; without this call the entity gets false.
		 */
		public GroupMsgShowBaseEntityBuilder setGroupSessionLogMode(final boolean isGroupSessionLogMode) {
			this.isGroupSessionLogMode = isGroupSessionLogMode;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setTextContent(final String content) {
			this.textContent = content;
			return this;
		}

		/**
		 * Despite the setter name, this writes the plain data field, which the constructor copies
		 * to the entity's data.
		 */
		public GroupMsgShowBaseEntityBuilder setTemplateData(final String data) {
			this.data = data;
			return this;
		}

		/**
		 * Expects one of the MsgState codes from 0 to 9, but nothing checks the range, so any int
		 * is stored as given.
		 */
		public GroupMsgShowBaseEntityBuilder setState(final int state) {
			this.state = state;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setShowType(final int showType) {
			this.showType = showType;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setMsgId(final String msgId) {
			this.msgId = msgId;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setUrl(final String url) {
			this.url = url;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setThumbnail(final String thumbnail) {
			this.thumbnail = thumbnail;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setHeight(final int height) {
			this.height = height;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setWidth(final int width) {
			this.width = width;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setShowChatTime(final boolean showChatTime) {
			this.showChatTime = showChatTime;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setTimeStamp(final long timeStamp) {
			this.timeStamp = timeStamp;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setMid(final long mid) {
			this.mid = mid;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setSessionKey(final String sessionKey) {
			this.sessionKey = sessionKey;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setPin(final String pin) {
			this.pin = pin;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setToPin(final String toPin) {
			this.toPin = toPin;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setToApp(final String toApp) {
			this.toApp = toApp;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setLocalPin(final String localPin) {
			this.localPin = localPin;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setHasTransfer2ProductTemplet(final boolean hasTransfer2ProductTemplet) {
			this.hasTransfer2ProductTemplet = hasTransfer2ProductTemplet;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setProductTitle(final String productTitle) {
			this.productTitle = productTitle;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setProductVenderType(final String productVenderType) {
			this.productVenderType = productVenderType;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setProductPrice(final String productPrice) {
			this.productPrice = productPrice;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setProductJudge(final String productJudge) {
			this.productJudge = productJudge;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setSendLinkProduct(final boolean sendLinkProduct) {
			this.sendLinkProduct = sendLinkProduct;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setGroupMemberInfo(final DDGroupMembers.ChatUsersBean groupMemberInfo) {
			this.groupMemberInfo = groupMemberInfo;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setMsgTypeExtra(final int msgTypeExtra) {
			this.msgTypeExtra = msgTypeExtra;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setNativeId(final String nativeId) {
			this.nativeId = nativeId;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setVideoPath(final String videoPath) {
			this.videoPath = videoPath;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setDuration(final int duration) {
			this.duration = duration;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setFormat(final String format) {
			this.format = format;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setSize(final long size) {
			this.size = size;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setThumbHeight(final int thumbHeight) {
			this.thumbHeight = thumbHeight;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setThumbWidth(final int thumbWidth) {
			this.thumbWidth = thumbWidth;
			return this;
		}

		public GroupMsgShowBaseEntityBuilder setSource(final String source) {
			this.source = source;
			return this;
		}
	}

	/**
	 * Each entity gets its own LocalState from the field initializer, since the builder and
	 * constructor never touch it; both flags start false.
	 */
	public static class LocalState implements Serializable {
		public boolean isCacheMessage = false;

		public boolean hasExproMta = false;

		@Override
		public String toString() {
			// The outer entity has no toString of its own, so this is the only readable dump these
			// classes provide.
			return "LocalState{" +
					", isCacheMessage=" + isCacheMessage    +
					", hasExproMta=" + hasExproMta +
					'}';
		}
	}
}
