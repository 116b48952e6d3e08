/*
 * Classifies payment-method code strings by exact, case-sensitive comparison with fixed literals.
 * Every check tolerates null, and a null code matches nothing. isFastPaySwitchOn also needs a
 * non-empty switch field on the PrePayment.
 */
package app.cashier

import android.text.TextUtils
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment

object PayCodeChecks {
    @JvmStatic
    fun isFastPayCode(code: String?): Boolean {
        return "FAST_PAY" == code
    }

    @JvmStatic
    fun isFastPaySwitchOn(prePayment: PrePayment?): Boolean {
        if (prePayment == null) {
            return false
        }
        // Both the fast-pay code and a non-empty fastPaySwitchBtn are required; a null or empty
        // button value yields false.
        return isFastPayCode(prePayment.code)
                && !TextUtils.isEmpty(prePayment.fastPaySwitchBtn)
    }

    @JvmStatic
    fun isBankCardCode(code: String?): Boolean {
        return "BANKCARD" == code
    }

    @JvmStatic
    fun isCyberMoneyCode(code: String?): Boolean {
        return "cyberMoney" == code
    }

    @JvmStatic
    fun isJincaiCode(code: String?): Boolean {
        return "JINCAI" == code
    }

    @JvmStatic
    fun isXjkCode(code: String?): Boolean {
        return "XJK" == code
    }

    @JvmStatic
    fun isTransferPayCode(code: String?): Boolean {
        return "comTransferPay" == code
    }

    @JvmStatic
    fun isXxhfCode(code: String?): Boolean {
        return "XXHF" == code
    }

    @JvmStatic
    fun isWeixinCode(code: String?): Boolean {
        return "WECHATAPP" == code || "weixin" == code
    }

    @JvmStatic
    fun isBaitiaoCode(code: String?): Boolean {
        // Any of these four literals counts as a Baitiao code; null or any other value falls
        // through to false.
        return when (code) {
            "BAITIAO",
            "BAIFENQI",
            "BAITIAOQUICK",
            "BAITIAO_QUICK_CARD" -> true

            else -> false
        }
    }

    @JvmStatic
    fun isNewJdpayCode(code: String?): Boolean {
        return "newJdpay" == code
    }

    @JvmStatic
    fun isPayStatusValid(status: String?): Boolean {
        // False only for exactly "9" or "3"; null and every other string count as valid.
        return "9" != status && "3" != status
    }
}
