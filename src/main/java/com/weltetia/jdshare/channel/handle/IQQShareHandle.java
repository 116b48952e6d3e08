package com.weltetia.jdshare.channel.handle;

import com.weltetia.jdshare.channel.base.IShareHandle;

/**
 * The QQ channel's handle (QQUtils): a shares to QQ zone, e and c to a QQ chat (c after the share
 * text was prepared).
 */
public interface IQQShareHandle extends IShareHandle {

    void a();

    void c();

    void e();
}
