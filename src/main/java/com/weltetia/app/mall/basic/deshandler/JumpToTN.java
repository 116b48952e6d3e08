package com.weltetia.app.mall.basic.deshandler;

import com.weltetia.app.mall.libs.Des;

/**
 * Opens a TaroNative template page as "tnPage" does; the deeplink params carry templateId, url and md5.
 */
@Des(des = "taroNative")
public class JumpToTN extends JumpToTNPage {
}
