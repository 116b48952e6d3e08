/*
 * Holds a fixed lookup table from des strings to the fully qualified names of jump handler
 * classes. The table is filled once, when the class is initialized, and read through
 * getTargetClass. A caller passes a des and gets back a class name it can load, or null when no
 * handler is registered. The handlers shown here carry a @Des value that matches their key in this
 * table: JumpToFloatView is annotated "countdown" and is listed under "countdown". Several keys
 * are aliases for one handler, and some targets live outside this package.
 */
package com.weltetia.app.mall.basic.deshandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Final with only static members. The table is the only shared state, and it is written only
 * inside the static initializer, so every later read sees the full set of entries.
 */
public final class JumpMap {

    /**
     * Map<key,value>的结构，key表示des，value表示对应跳转类的完整类名<br/>
     * 如果获取正确，则表示能找到des对应的跳转信息并且能跳转。
     */
    private static final Map<String, String> classMap = new HashMap<>();

    static {
        // HashMap matches keys exactly, so case matters: "wuliuchaxun" and "Mwuliuchaxun" are
        // separate entries, and a lookup of "Orderlist" would miss "orderlist". A key put twice
        // keeps only its last value and raises no error, so a new entry must use a key that is not
        // already present.
        classMap.put("waitingforGoods", "com.weltetia.app.mall.basic.deshandler.JumpToWaitingfor_goods");
        classMap.put("jd_dongdong_chat", "com.weltetia.app.mall.basic.deshandler.JumpToImNew");
        classMap.put("tnPage", "com.weltetia.app.mall.basic.deshandler.JumpToTNPage");
        classMap.put("feedback", "com.weltetia.app.mall.basic.deshandler.JumpToFeedback");
        classMap.put("categoryListPage", "com.weltetia.app.mall.basic.deshandler.JumpToCategoryListPage");
        classMap.put("nortenor", "com.weltetia.app.mall.basic.deshandler.JumpToNorteNor");
        classMap.put("jdLogin", "com.weltetia.app.mall.basic.deshandler.JumpToLogin");
        // "photobuy" and "native_photobuy" both resolve to JumpToPhotobuy.
        classMap.put("photobuy", "com.weltetia.app.mall.basic.deshandler.JumpToPhotobuy");
        classMap.put("TTTMultiPage", "com.weltetia.app.mall.basic.deshandler.JumpToTTTMultiPage");
        classMap.put("jshopMember", "com.weltetia.app.mall.basic.deshandler.JumpToJshop_member");
        classMap.put("fairy", "com.weltetia.app.mall.basic.deshandler.JumpToFairy");
        classMap.put("schemePay", "com.weltetia.app.mall.basic.deshandler.JumpToSchemePay");
        // Values need not sit in this package. This one names a class under
        // com.jd.jdlite.lib.rededirectdes, as do "commentAndShare", "commentPublish" and
        // "comment".
        classMap.put("shareOrder", "com.jd.jdlite.lib.rededirectdes.ShareOrderJumpRedirect");
        classMap.put("im", "com.weltetia.app.mall.basic.deshandler.JumpToIm_o1");
        classMap.put("mycoupon", "com.weltetia.app.mall.basic.deshandler.JumpToCoupon");
        classMap.put("multiPackages", "com.weltetia.app.mall.basic.deshandler.JumpToOrderMultiplePackageActivity");
        classMap.put("imageSearch", "com.weltetia.app.mall.basic.deshandler.JumpToImageSearch");
        classMap.put("scanResultPage", "com.weltetia.app.mall.basic.deshandler.JumpToSearchScanCodeResult");
        classMap.put("accountinfopage", "com.weltetia.app.mall.basic.deshandler.JumpToUserManagerPlanB");
        classMap.put("myJd", "com.weltetia.app.mall.basic.deshandler.JumpToMyjd");
        classMap.put("userinfoeditpage", "com.weltetia.app.mall.basic.deshandler.JumpToPersonalSecActivity");
        classMap.put("productList", "com.weltetia.app.mall.basic.deshandler.JumpToProduct_list");
        classMap.put("taroNative_color_egg", "com.weltetia.app.mall.basic.deshandler.JumpToTNColorEgg");
        classMap.put("wuliuchaxun", "com.weltetia.app.mall.basic.deshandler.JumpToWuliuchaxun");
        classMap.put("getCoupon", "com.weltetia.app.mall.basic.deshandler.JumpToGet_coupon");
        // Resolves into com.weltetia.deshandler, as "share" and "union" also do, not into this
        // package.
        classMap.put("fireEye", "com.weltetia.deshandler.JumpToFireEye");
        // Three keys resolve to JumpToScan: "scan", "saoasao" and "native_scan".
        classMap.put("scan", "com.weltetia.app.mall.basic.deshandler.JumpToScan");
        classMap.put("pop_native_im", "com.weltetia.app.mall.basic.deshandler.JumpToPop_im");
        classMap.put("orderConfirmSuccessFloorsPage", "com.weltetia.app.mall.basic.deshandler.JumpToOrderConfirmSuccessFloors");
        classMap.put("search", "com.weltetia.app.mall.basic.deshandler.JumpToSearch");
        classMap.put("dataFlowMap", "com.weltetia.app.mall.basic.deshandler.JumpToDataFlowMap");
        classMap.put("share", "com.weltetia.deshandler.JumpToShare");
        classMap.put("taro", "com.weltetia.app.mall.basic.deshandler.JumpToTaro");
        classMap.put("orderlistSearch", "com.weltetia.app.mall.basic.deshandler.JumpToOrderSearchActivity");
        classMap.put("native_photobuy", "com.weltetia.app.mall.basic.deshandler.JumpToPhotobuy");
        classMap.put("orderlist", "com.weltetia.app.mall.basic.deshandler.JumpToOrder_list");
        classMap.put("guanzhu", "com.weltetia.app.mall.basic.deshandler.JumpToGuanzhu");
        classMap.put("myMessageSet", "com.weltetia.app.mall.basic.deshandler.JumpToMessageSet");
        classMap.put("more", "com.weltetia.app.mall.basic.deshandler.JumpToMore");
        classMap.put("union", "com.weltetia.deshandler.JumpToCpsUnion");
        classMap.put("m", "com.weltetia.app.mall.basic.deshandler.JumpToM");
        classMap.put("token", "com.weltetia.app.mall.basic.deshandler.JumpToToken");
        classMap.put("webBz", "com.weltetia.app.mall.basic.deshandler.JumpToWeb_biz");
        classMap.put("playVideos", "com.weltetia.app.mall.basic.deshandler.JumpToOrderPlayVideoActivity");
        classMap.put("babel", "com.weltetia.app.mall.basic.deshandler.JumpToBabel");
        classMap.put("orderConfirmSuccessPage", "com.weltetia.app.mall.basic.deshandler.JumpToOrderConfirmSuccess");
        classMap.put("jshopDetail", "com.weltetia.app.mall.basic.deshandler.JumpToJshopDetailActivity");
        // Product detail handlers come from com.jd.lib.productdetail.core. "skudetail" and
        // "productDetail" share JumpToProduct_detail, while this key and "productDetail_refresh"
        // each have their own class.
        classMap.put("productDetail_externalProtocol","com.jd.lib.productdetail.core.JumpToProductDetailExternalView");
        classMap.put("commentAndShare", "com.jd.jdlite.lib.rededirectdes.CommentPublishJumpRedirect"); //评论和晒单跳转，跳转到评论发布页。
        classMap.put("saoasao","com.weltetia.app.mall.basic.deshandler.JumpToScan");
        classMap.put("commentPublish", "com.jd.jdlite.lib.rededirectdes.CommentAndShareJumpRedirect");
        classMap.put("jshopMain", "com.weltetia.app.mall.basic.deshandler.JumpToJshop");
        classMap.put("ordertrace", "com.weltetia.app.mall.basic.deshandler.JumpToOrder_trace");
        classMap.put("jd_native_im", "com.weltetia.app.mall.basic.deshandler.JumpToIm");
        classMap.put("cancelOrderView", "com.weltetia.app.mall.basic.deshandler.JumpToOrderCancelView");
        classMap.put("searchPhotoAIRecomList", "com.weltetia.app.mall.basic.deshandler.JumpToSearchPhotoAIRecomList");
        classMap.put("generalSettingPage","com.weltetia.app.mall.basic.deshandler.JumpToGeneralSettingTaroPage");
        classMap.put("Mwuliuchaxun", "com.weltetia.app.mall.basic.deshandler.JumpToWuliuchaxun");
        classMap.put("jshopGuessWord", "com.weltetia.app.mall.basic.deshandler.JumpToJshop_searchword");
        classMap.put("taroNativeDemo", "com.weltetia.app.mall.basic.deshandler.JumpToTNTestCase");
        classMap.put("orderdrawabletrack", "com.weltetia.app.mall.basic.deshandler.JumpToLogistics_drawable_track");
        classMap.put("jdpaymentcode", "com.weltetia.app.mall.basic.deshandler.JumpToJdpay_code");
        classMap.put("jdpaysetting", "com.weltetia.app.mall.basic.deshandler.JumpToJDPaySetting");
        classMap.put("fendaNia", "com.weltetia.app.mall.basic.deshandler.JumpToJoyWorker");
        classMap.put("nativeCashier", "com.weltetia.app.mall.basic.deshandler.JumpToCashierPay");
        classMap.put("countdown", "com.weltetia.app.mall.basic.deshandler.JumpToFloatView");
        classMap.put("orderShareDialog", "com.weltetia.app.mall.basic.deshandler.JumpToOrderShareTaroPage");
        classMap.put("FSMutiShop","com.weltetia.app.mall.basic.deshandler.JumpToFsmutishop");
        classMap.put("cancelSuccess", "com.weltetia.app.mall.basic.deshandler.JumpToOrderCancelSuccessActivity");
        classMap.put("jshopProductList", "com.weltetia.app.mall.basic.deshandler.JumpToJshop_product_list");
        // The map stores whatever string it is given, including names without the JumpTo prefix,
        // so only the class that is finally loaded decides what the jump does.
        classMap.put("switchMode", "com.weltetia.app.mall.basic.deshandler.JumpSwitchModeUtil");
        // Points into the jdpay subpackage, not into deshandler itself.
        classMap.put("toWebWithAnimation", "com.weltetia.app.mall.basic.deshandler.jdpay.JumpToWebActivity");
        classMap.put("mcStandardContainer","com.weltetia.app.mall.basic.deshandler.JumpToMessageCommonPage");
        classMap.put("orderRefund","com.weltetia.app.mall.basic.deshandler.JumpToOrderApplyForRefund");
        classMap.put("urgeOrder","com.weltetia.app.mall.basic.deshandler.JumpToOrderUrgeActivity");//催单
        classMap.put("ordermodify","com.weltetia.app.mall.basic.deshandler.JumpToOrderModify"); //修改订单
        // Same handler as "wuliuchaxun" and "Mwuliuchaxun", so all three des values lead to one
        // page.
        classMap.put("logistics", "com.weltetia.app.mall.basic.deshandler.JumpToWuliuchaxun");
        classMap.put("orderInfoView", "com.weltetia.app.mall.basic.deshandler.JumpToFillorder");
        classMap.put("oneBoxProductList", "com.weltetia.app.mall.basic.deshandler.JumpToOneboxList");
        classMap.put("skudetail", "com.jd.lib.productdetail.core.JumpToProduct_detail");
        classMap.put("aboutApp", "com.weltetia.app.mall.basic.deshandler.JumpToAbout");
        classMap.put("platformfeedback", "com.weltetia.app.mall.basic.deshandler.JumpToPlatformFeedback");
        classMap.put("oftenBuy", "com.weltetia.app.mall.basic.deshandler.JumpToOften_buy");
        classMap.put("myMessageBox", "com.weltetia.app.mall.basic.deshandler.JumpToMessage_list");
        classMap.put("cashier", "com.weltetia.app.mall.basic.deshandler.JumpToCashier");
        classMap.put("taroNative", "com.weltetia.app.mall.basic.deshandler.JumpToTN");
        classMap.put("orderEdit", "com.weltetia.app.mall.basic.deshandler.JumpToOrderEdit");
        // Resolves into com.weltetia.app.mall.developermode.
        classMap.put("developermode", "com.weltetia.app.mall.developermode.JumpToDeveloperMode");
        classMap.put("orderDetail_wear","com.weltetia.app.mall.basic.deshandler.JumpToOrder_detail_wear");
        classMap.put("orderTrack","com.weltetia.app.mall.basic.deshandler.JumpToOrder_track");
        classMap.put("productDetail", "com.jd.lib.productdetail.core.JumpToProduct_detail"); //商详
        classMap.put("nxview", "com.weltetia.app.mall.basic.deshandler.JumpToXView2");
        classMap.put("productDetail_refresh", "com.jd.lib.productdetail.core.JumpToProductDetailRefresh"); //商详刷新
        classMap.put("trafficcode", "com.weltetia.app.mall.basic.deshandler.JumpToJDPayTrafficCode");
        // The key is capitalized, so a lookup of "homePage" returns null.
        classMap.put("HomePage", "com.jd.jdlite.home.jump.JumpHome");
        classMap.put("searchM", "com.weltetia.app.mall.basic.deshandler.JumpToSearchMPage");//M-Search 关键字搜索的主页
        classMap.put("orderDetail","com.weltetia.app.mall.basic.deshandler.JumpToOrder_detail");
        classMap.put("native_scan","com.weltetia.app.mall.basic.deshandler.JumpToScan");
        classMap.put("comment", "com.jd.jdlite.lib.rededirectdes.CommentJumpRedirect");//评论首页
        classMap.put("orderRecycle", "com.weltetia.app.mall.basic.deshandler.JumpToOrderRecyclerBin");//订单回收箱
        classMap.put("hourSearch","com.weltetia.app.mall.basic.deshandler.JumpToHourSearch");
        classMap.put("jshopSign", "com.weltetia.app.mall.basic.deshandler.JumpToJshop_sign");
        classMap.put("subOrderInfoView", "com.weltetia.app.mall.basic.deshandler.JumpToCompleteOrderList");//套装订单列表
        classMap.put("cancelProgress","com.weltetia.app.mall.basic.deshandler.JumpToCancel_progress");
    }

    /**
     * Returns the class name stored for key, or null when the key is absent. No null key is ever
     * put, so a null argument also yields null rather than an exception. Nothing here checks that
     * the named class exists, so a caller that loads it has to handle a missing class itself.
     */
    public static String getTargetClass(String key) {
        return classMap.get(key);
    }
}
