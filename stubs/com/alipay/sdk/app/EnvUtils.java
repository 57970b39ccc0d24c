// Stand-in for the Alipay SDK's EnvUtils: no payment service is reached, so the environment
// chosen changes nothing.
package com.alipay.sdk.app;

public class EnvUtils {
  public enum EnvEnum { ONLINE, SANDBOX }

  public static void setEnv(EnvEnum env) {}
}
