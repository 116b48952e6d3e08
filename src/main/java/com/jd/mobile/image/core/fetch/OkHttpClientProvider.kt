/*
 * Builds the OkHttpClient for image fetching. Timeouts come from JDImageConfig.SDK in seconds, a
 * custom DNS resolver is used, and an HTTP/2 ping is sent every 30 seconds.
 */
package com.jd.mobile.image.core.fetch

import app.net.ExternalAddressDns
import app.net.HostHeaderInterceptor
import app.net.timing.TimingEventListenerFactory
import com.jd.mobile.image.JDImageConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpClientProvider {
    companion object {

        /**
         * Creates a custom [OkHttpClient].
         */
        @JvmStatic
        fun createClient(): OkHttpClient {
            return OkHttpClient.Builder().apply {
                // 设置超时时间
                val config = JDImageConfig.SDK
                connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                // 添加拦截器
                addInterceptor(HostHeaderInterceptor(false))
                dns(ExternalAddressDns())
                addNetworkInterceptor(FetchNetworkInterceptor())
                eventListenerFactory(TimingEventListenerFactory())
                // 设置HTTP/2 PING帧间隔
                pingInterval(30, TimeUnit.SECONDS)
            }.build()
        }
    }
}
