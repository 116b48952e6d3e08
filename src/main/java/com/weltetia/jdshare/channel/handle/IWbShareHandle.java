package com.weltetia.jdshare.channel.handle;

import com.weltetia.jdshare.channel.base.IShareHandle;

/**
 * The Weibo channel's handle (WeiboUtils): d sends the prepared share.
 */
public interface IWbShareHandle extends IShareHandle {

    void d();
}
