/*
 * Startup task with no declared dependencies that configures three things in order: the platform
 * layer, the router, and the OpenAPI engine. It reads the SDK debug flag once and passes it to
 * both the platform and router builders. The router config is named "router" and is wired to this
 * package's class loader, event sender, silent log and open check. The task then registers a
 * module package and maps module names to implementation class names. Once every mapping is in
 * place, it runs the "JDRouter" task group. Finally it builds the OpenAPI engine from provider
 * singletons and the shared address util.
 */
package router.config;

import android.content.Context;

import app.aura.config.AddressUtilHolder;
import app.aura.config.AdvertUtilsProvider;
import app.aura.config.ApplicationContextProvider;
import app.aura.config.AuraBundleConfigProvider;
import app.aura.config.AuraSecurityConfig;
import app.aura.config.AuraUpdateConfig2;
import app.aura.config.CartIconProvider;
import app.aura.config.CashierHelper;
import app.aura.config.CashierMtaReporter;
import app.aura.config.FontsUtilProvider;
import app.aura.config.LoginBridge;
import app.aura.config.LoginUserProvider;
import app.aura.config.MtaBridge;
import app.aura.config.SdkConfigAdapter;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdshare.sdk.ShareSdkImpl;
import com.weltetia.sdk.platform.business.PlatformBusinessConfig;
import com.weltetia.sdk.platform.config.PlatformConfig;
import com.weltetia.sdk.platform.lib.openapi.OpenApiConfig;

import java.util.Collections;
import java.util.List;

import app.startup.InitManager;

/**
 * dependencies() lists tasks by name strings, so this annotation name, not the class name, is the
 * string other tasks would list.
 */
@JDInitTaskAnno(name = "PlatformInitTask")
public final class PlatformInitTask implements JDInitTask
{
    @Override
    public List<String> dependencies() {
        // Declares no prerequisite tasks.
        return Collections.emptyList();
    }

    @Override
    public void init(Context context) {
        // The same flag feeds both PlatformConfig and the router ConfigBuilder, so both run in the
        // same debug mode.
        boolean debug = JdSdk.getInstance().getBuildConfigDebug();

        // 平台配置
        PlatformConfig.config(PlatformBusinessConfig.getPlatformBuilder(debug, context));

        // 路由配置
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(debug, "router")
                .routerClassLoader(new AppRouterClassLoader())
                .routerMta(new RouterMtaSender())
                .routerLog(new NoopRouterLog())
                .routerOpen(new RouterOpenChecker()));

        // 注册路由包
        JDRouterConfig.registerPackage("com.weltetia.common.unification.router.module");

        // 注册路由
        JDRouterConfig.register("JDCartModule", "com.jd.lib.cart.router.JDCartModuleNew");
        // Each call maps a module name to a fully qualified class name given as a plain string.
        // The compiler does not check that the class exists, so moving or renaming an
        // implementation means editing the matching string here.
        JDRouterConfig.register("JDCartCleanDialogModule", "com.jd.lib.cart.router.JDCartCleanDialogModule");
        JDRouterConfig.register("JDAddressModule", "com.weltetia.common.ui.address.JDAddressRouter");
        JDRouterConfig.register("JDBWebAddressModule", "com.weltetia.common.ui.address.JDWebAddressRouter");
        JDRouterConfig.register("JDToastViewModule", "com.weltetia.common.ui.address.JDWebAddressRouter");
        JDRouterConfig.register("JDPdStyleComponentModule", "com.weltetia.common.unification.router.module.JDPdStyleComponentModule");
        JDRouterConfig.register("JDAddressCacheModule", "com.weltetia.common.ui.address.UnWebAddrRouter");
        JDRouterConfig.register("JDLBSLocationModule", "com.weltetia.pdj.libcore.address.JDLBSLocationModule");
        JDRouterConfig.register("JDLargeScreenOrientationModule", "com.weltetia.common.utils.base.LargeScreenOrientationUtils");
        JDRouterConfig.register("JDPickUpSiteModule", "com.weltetia.common.ui.address.JDPickUpSiteRouter");
        JDRouterConfig.register("JDVirturaSdkHelperMoudle", "com.weltetia.app.mall.bundle.netvirta.mylibrary.VirturaSdkHelper");
        JDRouterConfig.register("JDEvaluateMoudle", "com.jd.lib.evaluatecenter.util.EvaluateRouter");
        JDRouterConfig.register("PerRecRouterImpl", "com.weltetia.app.mall.recommend.PerRecRouterImpl");
        JDRouterConfig.register("PasteStateRouterImpl", "com.weltetia.app.mall.global.PasteStateRouterImpl");
        JDRouterConfig.register("JDMainPageModule", "com.weltetia.app.mall.home.JDHomeRouter");
        JDRouterConfig.register("JDNXViewModule", "com.weltetia.common.XView2.router.JDXViewRouter");
        JDRouterConfig.register("TTTCommonModule", "com.weltetia.common.babelrn.router.TTTRouter");
        JDRouterConfig.register("JDHomeBargainModule", "com.weltetia.common.babelrn.JDHomeBargainRouter");
        JDRouterConfig.register("JDInternationalStationModule", "com.weltetia.common.area.JDInternationalStationModule");

        JDRouterConfig.register("JDMPRouter", "com.jd.manto.router.MantoRouter");
        JDRouterConfig.register("JDReactNativeRouter", "com.weltetia.common.jdreactFramework.utils.JDReactNativeRouter");
        JDRouterConfig.register("JdPermissionModule", "com.weltetia.common.permission.JdPermissionRouter");
        JDRouterConfig.register("JdPermissionModule", "com.weltetia.common.permission.JdPermissionRouter");
        JDRouterConfig.register("JDHybridModule", "com.weltetia.common.web.util.JDHybridRouter");
        JDRouterConfig.register("JDLivelistModule", "com.jd.lib.jdlivelist.router.JDLivelistModule");
        JDRouterConfig.register("JDTaskPanelModule", "com.jd.lib.jdlivelist.router.JDTaskPanelModule");
        JDRouterConfig.register("JDGoldTaskEncryptionModule", "com.weltetia.content.component.util.JDGoldTaskEncryptionModule");
        JDRouterConfig.register("JDBVPXJModule", "com.jd.lib.jdlivelist.router.xuanji.JDBVPXJModule");
        JDRouterConfig.register("JDBVPTraceModule", "com.jd.lib.jdlivelist.router.JDBVPTraceModule");
        JDRouterConfig.register("JDContentCommentModule", "com.jd.lib.goodstuff.router.JDContentCommentModule");
        JDRouterConfig.register("JDShopModule", "com.jd.lib.jshop.jshop.router.JDShopModule");
        JDRouterConfig.register("JDMyJdModule", "com.jd.lib.personal.router.JDMyJdModule");
        JDRouterConfig.register("JDBModeModule", "com.weltetia.sdk.bmode.util.router.JDBModeModule");
        JDRouterConfig.register("JDContentComponentModule", "com.weltetia.content.component.router.JDContentComponentModule");
        JDRouterConfig.register("JDFinderPublisherModule", "com.weltetia.content.component.router.JDFinderPublisherModule");
        JDRouterConfig.register("MediaMakerModule", "com.weltetia.common.unification.album.MediaMakerModule");
        JDRouterConfig.register("MediaMakerPluginModule", "com.jd.lib.matrixar.moudle.MediaMakerPluginModule");
        JDRouterConfig.register("MediaMakerSimpleRouter", "com.weltetia.common.unification.album.MediaMakerSimpleRouter");
        JDRouterConfig.register("MediaMakerPluginSimple", "com.jd.lib.matrixar.moudle.MediaMakerPluginSimple");
        JDRouterConfig.register("JDUGCModule", "com.weltetia.common.unification.album.MediaMakerMpRouter");
        JDRouterConfig.register("Media2UnificationAlbum", "com.jd.lib.unification.album.utils.Media2UnificationAlbum");
        JDRouterConfig.register("JDBUploaderModule", "com.jd.lib.unification.upload.JDBUploaderModule");
        JDRouterConfig.register("FinderModule", "com.jd.lib.Discovery.router.FinderModule");
        JDRouterConfig.register("PerformanceReporter", "com.weltetia.app.mall.performance.PerformanceReporter");
        JDRouterConfig.register("JDServiceModule", "com.weltetia.common.reminder.ReminderRouter");
        JDRouterConfig.register("BXModule", "com.weltetia.app.mall.bundle.baoxian.BXModule");
        JDRouterConfig.register("MulitLanguageModule", "com.weltetia.common.trans.MulitLanguageModule");
        JDRouterConfig.register("Loadfzb", "com.jd.lib.pub_provided_business.Loadfzb");
        JDRouterConfig.register("fzbMethod","com.jd.fzbMethod");
        // 注册JDB核心层插件模块
        JDRouterConfig.register("JDBCoreComponentModule", "com.jd.lib.corecomponent.router.JdCoreComponentModule");

        // 库存
        JDRouterConfig.register("JDStockFnModule", "com.weltetia.common.stock.JDStockSdkUtil");

        // These mappings come after the earlier ones but still before the task group below runs.
        JDRouterConfig.register("AppProperties", "com.weltetia.common.AppProperties");
        JDRouterConfig.register("JDLoginRouter", "com.weltetia.common.login.JDLoginRouter");
        JDRouterConfig.register("JDBContactModule", "com.weltetia.common.contact.JDBContactModule");
        JDRouterConfig.register("JDBPopupModule", "com.weltetia.common.utils.JDBPopupModule");

        // This call is placed after every register call. Anything in the "JDRouter" group
        // therefore runs with the full module map above, and moving it earlier would run that
        // group before the later registrations.
        InitManager.runTaskGroup("JDRouter");

        // OpenApi 初始化
        OpenApiConfig.Builder openApiBuilder = OpenApiConfig.Builder.newBuilder(context);
        // The local is filled inside the block below and then passed to the builder.
        AddressUtilHolder addressUtil;
        // AddressUtilHolder.instance is read while holding the class lock, so a write made under
        // the same lock is seen here. If nothing has been assigned yet, its current value is
        // passed on unchanged.
        synchronized (AddressUtilHolder.class) {
            addressUtil = AddressUtilHolder.instance;
        }
        // Each setter receives one provider singleton. For example, the deep link slot gets
        // AuraUpdateConfig2 and the device info slot gets AuraSecurityConfig, so replacing a
        // provider means editing the matching setter. The builder is built and handed to
        // initOpenApiEngine in one expression.
        OpenApiConfig.initOpenApiEngine(openApiBuilder
                .setiAddressUtil(addressUtil)
                .setiAdvertUtils(AdvertUtilsProvider.getInstance())
                .setiAuraBundleConfig(AuraBundleConfigProvider.getInstance())
                .setiApplicationContext(ApplicationContextProvider.getInstance())
                .setiLoginUserBase(LoginUserProvider.getInstance())
                .setiCartIcon(CartIconProvider.getInstance())
                .setiDeeplink(AuraUpdateConfig2.getInstance())
                .setiDeviceInfo(AuraSecurityConfig.getInstance())
                .setiFavouritesHelper(CashierHelper.getInstance())
                .setiFontsUtil(FontsUtilProvider.getInstance())
                .setiHostConfig(SdkConfigAdapter.getInstance())
                .setIjdMtaUtils(MtaBridge.getInstance())
                .setiLoginApi(LoginBridge.getInstance())
                .setIxView(CashierMtaReporter.getInstance())
                .setPlatformLifecyleCompact(ShareSdkImpl.getInstance())
                .build());
    }
}
