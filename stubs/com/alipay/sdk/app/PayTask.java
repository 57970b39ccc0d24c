// Stand-in for the Alipay SDK's PayTask: no payment page and no network. It answers unpaid
// (resultStatus 4000) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  private static Map<String, String> answer = answer("4000", "unpaid", "");

  public PayTask(Activity activity) {}

  /**
   * Ignores both arguments, unlike the SDK, which runs the payment.
   */
  public Map<String, String> payV2(String orderInfo, boolean showLoading) {
    return new HashMap<>(answer);
  }

  /** For tests only. */
  public static Map<String, String> answer(String resultStatus, String memo, String result) {
    Map<String, String> next = new HashMap<>();
    next.put("resultStatus", resultStatus);
    next.put("memo", memo);
    next.put("result", result);
    return answer = next;
  }
}
