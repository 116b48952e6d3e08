/*
 * Reversibly reorders a uuid. encrypt converts it with HexUtils, swaps each adjacent pair of
 * characters and splits the result into halves eu and fv. decrypt joins the halves, swaps them
 * back and converts with HexUtils again.
 */
package com.jd.hybrid.plugin.baseinfo

import android.text.TextUtils

object JDUUIDEncHelper {

    const val TAG = "JDUUIDEncryptUtil"
    fun decrypt(jduuid: EncryptResult?): String? {
        if (jduuid == null) {
            return null
        }
        val connnet = jduuid.eu + jduuid.fv
        if (!TextUtils.isEmpty(connnet)) {
            val swapStr = swap(connnet)
            return HexUtils.hexUTF82String(swapStr)
        }
        return null
    }

    // 相邻两个字符互换位置
    private fun swap(eu: String): String{
        val chars = eu.toCharArray()
        // Swaps positions 0-1, 2-3 and so on, and an odd last character stays put, e.g. abcde
        // gives badce. Applying it twice restores the input.
        for (i in 0..chars.size / 2 - 1) {
            val temp = chars[2 * i]
            chars[2 * i] = chars[2 * i + 1]
            chars[2 * i + 1] = temp
        }
        return String(chars)
    }

    fun encrypt(uuid:String?):EncryptResult?{
        if (TextUtils.isEmpty(uuid)) return null
        val encrypt = try {
            uuid?.let { HexUtils.string2HexUTF8(it) }?.let { swap(it) }
        } catch (e: Throwable) {
            null
        }
        return try {
            // For an odd length, eu takes the shorter half.
            val firstHalf: String? = encrypt?.substring(0, encrypt.length / 2)
            val secondHalf: String? = encrypt?.substring(encrypt.length / 2)
            if (firstHalf != null && secondHalf != null) {
                EncryptResult(firstHalf, secondHalf)
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    class EncryptResult(var eu: String, var fv: String)
}
