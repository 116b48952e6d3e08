/*
 * Checks code matching in PayChannelChecker: three spellings count as WeChat pay, while other
 * codes and null do not. "BAIFENQI" counts as a baitiao payment, but "baitiao" does not.
 */
package cashier.finishlimit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PayChannelCheckerTest {

    @Test
    public void weChatCodesAreAllWxPay() {
        assertTrue(PayChannelChecker.isAllWxPay("WECHATAPP"));
        assertTrue(PayChannelChecker.isAllWxPay("weixin"));
        assertTrue(PayChannelChecker.isAllWxPay("platWXPay"));
        assertFalse(PayChannelChecker.isAllWxPay("BAITIAO"));
        // A null code answers false instead of throwing.
        assertFalse(PayChannelChecker.isAllWxPay(null));
    }

    @Test
    public void baiTiaoCodes() {
        assertTrue(PayChannelChecker.isBaiTiaoPayment("BAIFENQI"));
        assertFalse(PayChannelChecker.isBaiTiaoPayment("baitiao"));
    }
}
