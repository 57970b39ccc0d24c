// Stand-in for the Alipay SDK's EnvUtils: no payment service is reached, so it only keeps the
// environment chosen.
package com.alipay.sdk.app;

public class EnvUtils {
  public enum EnvEnum { ONLINE, SANDBOX }

  public static EnvEnum env;

  public static void setEnv(EnvEnum env) {
    EnvUtils.env = env;
  }
}
