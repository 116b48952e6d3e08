package module

/** One instance per process, created on the first getInstance call. */
class JDQRCodeModule private constructor() {
    companion object {
        private val sInstance: JDQRCodeModule by lazy { JDQRCodeModule() }

        @JvmStatic
        fun getInstance(): JDQRCodeModule = sInstance
    }
}
