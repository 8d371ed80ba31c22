/*
 * Checks the name, version and dependencies CallKitService reports as an XKitService, and that
 * XKitServiceImpl.create returns the same instance.
 */
package com.netease.yunxin.nertc.nertcvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.corekit.XKitService;
import com.netease.yunxin.kit.corekit.XKitServiceImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call kit as an XKit service: it names the engine's own version and needs no other module. */
@RunWith(RobolectricTestRunner.class)
public class CallKitServiceTest {

  @Test
  public void callKitServiceNamesTheEnginesVersionAndTheBaseServiceCreatesItself() {
    XKitService service = new CallKitService();
    assertEquals("CallKit", service.getServiceName());
    // The version is compared with NECallEngine.getVersion() rather than a fixed string, so the
    // check keeps up with the engine.
    assertEquals(NECallEngine.getVersion(), service.getVersionName());
    assertTrue(service.dependencies().isEmpty());
    XKitServiceImpl base = new XKitServiceImpl();
    // create(context) is expected to return the receiver itself, not a new service.
    assertSame(base, base.create(RuntimeEnvironment.getApplication()));
  }
}
