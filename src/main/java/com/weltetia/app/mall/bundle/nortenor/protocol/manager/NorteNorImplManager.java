/*
 * Service locator for the cashier module's ten pluggable interfaces, such as analytics, HTTP,
 * routers, loading and JSON parsing. A single static Builder holds one implementation per
 * interface, and other modules register theirs through getInstance and the chained register
 * methods. Each static getter returns the registered instance, installing a built-in default on
 * first access when nothing was registered. Registering after a getter has run replaces that
 * default for later calls.
 */
package com.weltetia.app.mall.bundle.nortenor.protocol.manager;

import app.json.RouterUtil;

import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpCreator;
import com.weltetia.app.mall.bundle.nortenor.protocol.mta.IMta;
import com.weltetia.app.mall.bundle.nortenor.protocol.parser.IJsonParser;
import com.weltetia.app.mall.bundle.nortenor.protocol.router.IInnerRouter;
import com.weltetia.app.mall.bundle.nortenor.protocol.router.IOuterRouter;
import com.weltetia.app.mall.bundle.nortenor.protocol.router.IWebRouter;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.errorview.IErrorView;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading.ILoading;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.IThemeTitle;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleChangeEventCreator;

import app.stats.MtaReporter;

import app.bridge.CashierReporter;

import http.HttpCreatorImpl;

import app.log.LoadingController;

import errorview.ErrorViewImpl;

import outerrouter.OuterRouterImpl;

import themetitle.ThemeTitleImpl;

import app.layout.CashierMtaUtils;

import app.cashier3.JdCashierHelper;

/**
 * 接口的管理类:<br><br>
 * 负责管理所有接口的实现类。
 * 外部模块需要使用类内的各个接口的时候，也可以通过此类访问真正的实现类
 */
public class NorteNorImplManager {

    /**
     * Every getter follows this pattern: a registered implementation wins, otherwise a default is
     * created, stored in the Builder and reused on later calls.
     */
    public static IMta getMta() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mMta == null) {
            mBuilder.registerMta(new MtaReporter());
        }
        return mBuilder.mMta;
    }

    public static IHttpCreator getHttpCreator() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mHttpCreator == null) {
            mBuilder.registerHttpCreator(new HttpCreatorImpl());
        }
        return mBuilder.mHttpCreator;
    }

    public static IErrorView getErrorView() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mErrorView == null) {
            mBuilder.registerErrorView(new ErrorViewImpl());
        }
        return mBuilder.mErrorView;
    }

    public static IWebRouter getWebRouter() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mWebRouter == null) {
            mBuilder.registerWebRouter(new RouterUtil());
        }
        return mBuilder.mWebRouter;
    }

    public static IInnerRouter getInnerRouter() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mInnerRouter == null) {
            mBuilder.registerInnerRouter(new CashierReporter());
        }
        return mBuilder.mInnerRouter;
    }

    public static IOuterRouter getOuterRouter() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mOuterRouter == null) {
            mBuilder.registerOuterRouter(new OuterRouterImpl());
        }
        return mBuilder.mOuterRouter;
    }

    public static ILoading getLoading() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mLoading == null) {
            mBuilder.registerLoading(new LoadingController());
        }
        return mBuilder.mLoading;
    }

    public static IJsonParser getJsonParser() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mJsonParser == null) {
            mBuilder.registerJsonParser(new JdCashierHelper());
        }
        return mBuilder.mJsonParser;
    }

    public static IThemeTitle getThemeTitle() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mThemeTitle == null) {
            mBuilder.registerThemeTitle(new ThemeTitleImpl());
        }
        return mBuilder.mThemeTitle;
    }

    public static ITitleChangeEventCreator getTitleChangeEventCreator() {
        Builder mBuilder = NorteNorImplManager.mBuilder;
        if (mBuilder.mTitleChangeEventCreator == null) {
            mBuilder.registerTitleChangeEventCreator(new CashierMtaUtils());
        }
        return mBuilder.mTitleChangeEventCreator;
    }

    /**
     * Built eagerly at class load, so the getters never see it null.
     */
    private static final Builder mBuilder = new Builder();

    private NorteNorImplManager() {
    }

    /**
     * Returns the shared Builder, not a new one; registering through it before a getter's first
     * call keeps that getter's default from being created.
     */
    public static Builder getInstance() {
        return mBuilder;
    }

    /**
     * Acts as the live registry rather than a one-shot builder: each register call changes the
     * shared instance and returns it for chaining.
     */
    public static class Builder {
        /**
         * volatile makes a value written by a synchronized register call visible to the
         * unsynchronized getters on other threads.
         */
        private volatile IMta mMta;
        private volatile IHttpCreator mHttpCreator;
        private volatile IErrorView mErrorView;
        private volatile IWebRouter mWebRouter;
        private volatile IInnerRouter mInnerRouter;
        private volatile IOuterRouter mOuterRouter;
        private volatile ILoading mLoading;
        private volatile IJsonParser mJsonParser;
        private volatile IThemeTitle mThemeTitle;
        private volatile ITitleChangeEventCreator mTitleChangeEventCreator;

        /**
         * Register calls are serialized on the Builder; passing null clears the slot, so the next
         * getMta installs the default again.
         */
        public synchronized Builder registerMta(IMta mta) {
            mMta = mta;
            return this;
        }

        public synchronized Builder registerHttpCreator(IHttpCreator httpCreator) {
            mHttpCreator = httpCreator;
            return this;
        }

        public synchronized Builder registerErrorView(IErrorView errorView) {
            mErrorView = errorView;
            return this;
        }

        public synchronized Builder registerWebRouter(IWebRouter webRouter) {
            mWebRouter = webRouter;
            return this;
        }

        public synchronized Builder registerInnerRouter(IInnerRouter innerRouter) {
            mInnerRouter = innerRouter;
            return this;
        }

        public synchronized Builder registerOuterRouter(IOuterRouter outerRouter) {
            mOuterRouter = outerRouter;
            return this;
        }

        public synchronized Builder registerLoading(ILoading loading) {
            mLoading = loading;
            return this;
        }

        public synchronized Builder registerJsonParser(IJsonParser jsonParser) {
            mJsonParser = jsonParser;
            return this;
        }

        public synchronized Builder registerThemeTitle(IThemeTitle themeTitle) {
            mThemeTitle = themeTitle;
            return this;
        }

        /**
         * Same contract as the other register methods; when this slot is empty,
         * getTitleChangeEventCreator fills it with a CashierMtaUtils.
         */
        public synchronized Builder registerTitleChangeEventCreator(ITitleChangeEventCreator titleChangeEventCreator) {
            mTitleChangeEventCreator = titleChangeEventCreator;
            return this;
        }
    }
}
