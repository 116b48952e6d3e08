/*
 * Opens a link from a Context. Links with a scheme JumpUtil recognises are dispatched as an
 * Intent; other links go to JumpUtil.execJumpByDes with the link under "url". Null or empty links
 * do nothing.
 */
package app.elbetix.head

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.weltetia.common.jump.JumpUtil
import com.weltetia.common.jump.OpenAppJumpController

fun Context.multiJump(link: String?) {
    if (link.isNullOrEmpty()) return
    if (JumpUtil.isJdScheme(Uri.parse(link).scheme)) {
        val jumpIntent = Intent().apply {
            data = Uri.parse(link)
        }
        // Any exception from dispatch is caught and dropped, so a failed jump stays silent.
        try {
            OpenAppJumpController.dispatchJumpRequest(this, jumpIntent)
        } catch (e: Exception) {
        }
    } else {
        val bundle = Bundle().apply {
            putString("url", link)
        }

        JumpUtil.execJumpByDes("m", this, bundle)
    }
}
