/*
 * Capacitor host activity that registers the Alipay plugin before super.onCreate builds the
 * bridge.
 */
package com.zalnenix.quye;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    registerPlugin(AlipayPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
