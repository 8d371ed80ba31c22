/*
 * Checks that XKitHighAvailableService gives no domain info before init, with code -2 and null
 * data. After init it builds the info from the config: the host of the lbs URL becomes the only
 * domain, and the racing limit 4 and switch timeout 3000 come from the config's arguments.
 */
package com.netease.yunxin.kit.xkitbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XKitHighAvailableServiceTest {

  @Test
  public void domainsComeFromTheConfigAndNotBeforeInit() {
    XKitHighAvailableService service = XKitHighAvailableService.INSTANCE;
    XKitHADomainInfoResult before = service.getAvailableDomainInfo("key1");
    assertEquals(-2, before.getCode());
    assertEquals(null, before.getData());

    assertTrue(
        service.init(
            new XKitHAInitConfig(
                "/data/ha", "1.0", XKitHighAvailableService.SERVER_TYPE_TEST,
                "https://lbs.example.test:8443/lbs?appkey=key1", 3000L, null, 4)));
    XKitHADomainInfo info = service.getAvailableDomainInfo("key1").getData();
    // Only the host is kept; the port 8443, the path and the query are all dropped.
    assertEquals("lbs.example.test", info.getDomainList().get(0).getDomain());
    assertEquals(1, info.getDomainList().size());
    assertEquals(4, info.getRacingLimit());
    assertEquals(3000L, info.getSwitchTimeout());
    assertTrue(info.getUpdateTime() > 0);
  }
}
