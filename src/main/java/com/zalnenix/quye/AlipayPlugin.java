/*
 * Passes an order string from JavaScript to the Alipay SDK and maps the SDK's result back onto the
 * Capacitor call. pay checks its input and the activity, then runs the blocking payV2 on a
 * single-thread executor. A separate watcher thread waits up to 120 seconds for it, shuts the
 * executor down, and settles the call once on the UI thread.
 */
package com.zalnenix.quye;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@CapacitorPlugin(name = "Alipay")
public class AlipayPlugin extends Plugin {
  /**
   * Because this is false, pay always selects the ONLINE environment.
   */
  private static final boolean SANDBOX = false;

  @PluginMethod
  public void pay(PluginCall call) {
    String orderStr = call.getString("order_str");
    if (orderStr == null || orderStr.isEmpty()) {
      call.reject("\u7f3a\u5c11 order_str");
      return;
    }

    EnvUtils.setEnv(SANDBOX ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
    final Activity activity = this.getActivity();
    if (activity == null) {
      call.reject("Activity \u4e0d\u53ef\u7528\uff0c\u65e0\u6cd5\u62c9\u8d77\u652f\u4ed8\u5b9d");
      return;
    }

    // A new executor is made for each call and is shut down by the watcher thread once a result or
    // error is known.
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Future<Map<String, String>> future = executor.submit(new Callable<Map<String, String>>() {
      @Override
      public Map<String, String> call() throws Exception {
        PayTask task = new PayTask(activity);
        return task.payV2(orderStr, true);
      }
    });

    new Thread(new Runnable() {
      @Override
      public void run() {
        Map<String, String> result = null;
        String error = null;
        try {
          // Only the watcher thread blocks here, not the UI thread; a task still running after 120
          // seconds is cancelled with interruption and reported as an error.
          result = future.get(120, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
          future.cancel(true);
          error = "\u652f\u4ed8\u8d85\u65f6\uff08120 \u79d2\u672a\u6536\u5230\u652f\u4ed8\u5b9d\u7ed3\u679c\uff09\uff0c\u8bf7\u91cd\u8bd5";
          Log.e("AlipayPlugin", "payV2 timeout");
        } catch (Throwable t) {
          // If the Throwable has no message, its toString is used so that the error is never null.
          error = t.getMessage() == null ? t.toString() : t.getMessage();
          Log.e("AlipayPlugin", "payV2 exception", t);
        }

        final Map<String, String> resultFinal = result;
        final String errorFinal = error;
        // shutdownNow lets the single worker thread end, so no executor outlives the call.
        executor.shutdownNow();

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (errorFinal != null) {
              JSObject errRet = new JSObject();
              errRet.put("error", errorFinal);
              call.reject("\u652f\u4ed8\u5b9d\u652f\u4ed8\u8c03\u7528\u5f02\u5e38: " + errorFinal, "PAY_EXCEPTION", errRet);
              return;
            }

            // resultStatus、memo、result 字段缺失时用空字符串兜底
            String status = resultFinal.get("resultStatus");
            JSObject ret = new JSObject();
            ret.put("resultStatus", status == null ? "" : status);
            ret.put("memo", resultFinal.get("memo") == null ? "" : resultFinal.get("memo"));
            ret.put("result", resultFinal.get("result") == null ? "" : resultFinal.get("result"));

            // Only status "9000" resolves; "6001" rejects with USER_CANCEL, and any other or
            // missing status rejects with PAY_FAILED, each carrying ret.
            if ("9000".equals(status)) {
              call.resolve(ret);
            } else if ("6001".equals(status)) {
              call.reject("\u7528\u6237\u53d6\u6d88\u652f\u4ed8", "USER_CANCEL", ret);
            } else {
              call.reject("\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25(" + status + ")", "PAY_FAILED", ret);
            }
          }
        });
      }
    }).start();
  }
}
