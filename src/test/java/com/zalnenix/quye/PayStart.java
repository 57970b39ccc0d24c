/*
 * Runs one pay call end to end under Robolectric: it builds MainActivity, posts a plugin message
 * to the bridge's androidBridge interface, then polls the main looper until the bridge evaluates a
 * window.Capacitor.fromNative call and parses its argument. The start test takes the order from
 * the order_str system property and prints the reply.
 */
package com.zalnenix.quye;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app and sends one order as the web page would: mvn test -Dtest=PayStart -Dorder_str=... */
@RunWith(RobolectricTestRunner.class)
public class PayStart {
  /** Posts Alipay.pay({order_str}) through the bridge as native-bridge.js does and returns the reply. */
  static JSObject pay(String order) throws Exception {
    // The WebView package is set before buildActivity, so it is in place when setup creates the
    // bridge.
    PackageInfo webViewPackage = new PackageInfo();
    webViewPackage.packageName = "com.google.android.webview";
    webViewPackage.versionName = "120.0.6099.230";
    ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebView webView = activity.getBridge().getWebView();

    // These fields name the plugin, method and options, and callbackId ties the reply to this
    // call.
    JSObject message = new JSObject();
    message.put("callbackId", "1");
    message.put("pluginId", "Alipay");
    message.put("methodName", "pay");
    message.put("options", new JSObject().put("order_str", order));
    ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message.toString());

    // This polls for up to ten seconds, idling the main looper every 10 ms so queued bridge work
    // runs.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idle();
      String js = shadowOf(webView).getLastEvaluatedJavascript();
      if (js != null && js.startsWith("window.Capacitor.fromNative(")) {
        // This keeps the text between the first opening and the last closing parenthesis, which is
        // the JSON argument.
        return new JSObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
      }
    }
    throw new AssertionError("no reply");
  }

  @Test
  public void start() throws Exception {
    System.out.println(pay(System.getProperty("order_str")));
  }
}
