/*
 * Checks that NEServerConfig reads its im and rtc sections from JSON, with strings such as "SM2"
 * and "IPV6" mapped to enum values, and that toJson output parses back to equal fields.
 */
package com.netease.yunxin.kit.call.p2p.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NEServerConfigTest {

  @Test
  public void imAndRtcPartsRoundTrip() {
    String json = "{\"im\":{\"appkey\":\"k\",\"lbs\":\"https://lbs.test\","
        + "\"nego_key_neca\":\"SM2\",\"ip_protocol_version\":\"IPV6\"},"
        + "\"rtc\":{\"useIPv6\":true,\"channelServer\":\"https://channel.test\"}}";
    NEServerConfig config = NEServerConfig.fromJson(json);
    assertEquals("k", config.getImServerConfig().getAppkey());
    assertEquals(NEServerConfig.NEIMServerConfig.AsymmetricType.SM2,
        config.getImServerConfig().getNegoKeyNeca());
    assertEquals("https://channel.test", config.getRtcServerConfig().getChannelServer());

    // The round trip checks fields that the first parse leaves unchecked, so both reading and
    // writing are tested.
    NEServerConfig back = NEServerConfig.fromJson(config.toJson());
    assertEquals("https://lbs.test", back.getImServerConfig().getLbs());
    assertEquals(NEServerConfig.NEIMServerConfig.IPVersion.IPV6,
        back.getImServerConfig().getIpProtocolVersion());
    assertEquals(true, back.getRtcServerConfig().isUseIPv6());
  }

  @Test
  public void emptyOrMalformedInputGivesNull() {
    // Both the empty string and truncated JSON give null from fromJson instead of an exception.
    assertNull(NEServerConfig.fromJson(""));
    assertNull(NEServerConfig.fromJson("{\"im\":"));
  }
}
