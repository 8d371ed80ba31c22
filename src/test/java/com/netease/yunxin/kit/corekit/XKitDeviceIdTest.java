/*
 * Checks XKitDeviceId. The first read makes a 32-character lowercase hex id and saves it under
 * KEY_DEVICE_ID in XKitDeviceId's store, and XKitDeviceIdValue returns the same value. When a
 * value exists in the roomkit-deviceid preferences file, XKitDeviceIdValue returns that value and
 * leaves the store empty.
 */
package com.netease.yunxin.kit.corekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.netease.yunxin.kit.common.utils.XKitUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XKitDeviceIdTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // XKitUtils must hold the application context before any id is read.
    XKitUtils.init(context);
  }

  @Test
  public void idIsMadeOnceAndReadBackFromTheStore() {
    String id = XKitDeviceId.INSTANCE.getDeviceId();
    assertTrue(id.matches("[0-9a-f]{32}"));
    assertEquals(id, XKitDeviceId.INSTANCE.getStore().getString("KEY_DEVICE_ID", null));
    assertEquals(id, XKitDeviceIdValue.INSTANCE.invoke());
  }

  @Test
  public void emptyStoreFallsBackToTheRoomKitFile() {
    context
        .getSharedPreferences("roomkit-deviceid", Context.MODE_PRIVATE)
        .edit()
        .putString("KEY_DEVICE_ID", "roomkit-id")
        .commit();
    assertEquals("roomkit-id", XKitDeviceIdValue.INSTANCE.invoke());
    // The fallback value is returned without being copied into XKitDeviceId's store.
    assertNull(XKitDeviceId.INSTANCE.getStore().getString("KEY_DEVICE_ID", null));
  }
}
