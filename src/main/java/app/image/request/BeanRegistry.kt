package app.image.request

import app.report.ImageSizeReportBean
import java.util.concurrent.ConcurrentHashMap

/**
 * 图片请求Bean注册表
 * 用于管理图片加载过程中的各种上下文数据
 */
object BeanRegistry {
    // 使用线程安全的ConcurrentHashMap存储ImageSizeReportBean实例
    private val beans = ConcurrentHashMap<String, ImageSizeReportBean>()

    /**
     * 根据key获取对应的ImageSizeReportBean实例
     * @param key 唯一标识符
     * @return 对应的ImageSizeReportBean实例，如果不存在则返回null
     */
    fun getBean(key: String): ImageSizeReportBean? {
        return beans[key]
    }

    /**
     * 根据key移除对应的ImageSizeReportBean实例
     * @param key 唯一标识符
     */
    fun removeBean(key: String) {
        beans.remove(key)
    }

    /**
     * 将ImageSizeReportBean实例与指定key关联并存储
     * @param key 唯一标识符
     * @param bean 要存储的ImageSizeReportBean实例
     */
    @JvmStatic
    fun putBean(key: String, bean: ImageSizeReportBean) {
        beans[key] = bean
    }
}
