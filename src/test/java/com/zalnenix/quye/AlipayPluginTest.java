/*
 * Robolectric tests that send orders through the real bridge with PayStart.pay and check the reply
 * against answers preset on the stubbed PayTask. Each test sets an answer, pays, then reads
 * success, data or error from the JSObject the bridge returned.
 */
package com.zalnenix.quye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.getcapacitor.JSObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayPluginTest {
  @After
  public void unpaid() {
    PayTask.answer("4000", "unpaid", "");
  }

  @Test
  public void paidOrderResolvesWithTheResult() throws Exception {
    PayTask.answer("9000", "paid", "{\"trade_no\":\"1\"}");
    JSObject reply = PayStart.pay("order-1");
    assertTrue(reply.getBoolean("success"));
    // The test expects the plugin to have chosen ONLINE, which EnvUtils keeps in a static field.
    assertEquals(EnvUtils.EnvEnum.ONLINE, EnvUtils.env);
    JSObject data = reply.getJSObject("data");
    assertEquals("9000", data.getString("resultStatus"));
    assertEquals("paid", data.getString("memo"));
    assertEquals("{\"trade_no\":\"1\"}", data.getString("result"));
  }

  @Test
  public void unpaidOrCancelledOrdersRejectWithTheirCode() throws Exception {
    // No answer is set first, so this uses the stub's unpaid 4000 answer, expected to map to
    // PAY_FAILED.
    JSObject error = PayStart.pay("order-1").getJSObject("error");
    assertEquals("PAY_FAILED", error.getString("code"));
    assertEquals("4000", error.getJSObject("data").getString("resultStatus"));

    PayTask.answer("6001", "cancelled", "");
    error = PayStart.pay("order-1").getJSObject("error");
    assertEquals("USER_CANCEL", error.getString("code"));
    assertEquals("6001", error.getJSObject("data").getString("resultStatus"));
  }

  @Test
  public void emptyOrderRejectsBeforeAnyPayment() throws Exception {
    // A paid answer is preset, so a rejection here can only come from the empty order check.
    PayTask.answer("9000", "paid", "");
    JSObject reply = PayStart.pay("");
    assertFalse(reply.getBoolean("success"));
    assertEquals("\u7f3a\u5c11 order_str", reply.getJSObject("error").getString("message"));
  }
}
