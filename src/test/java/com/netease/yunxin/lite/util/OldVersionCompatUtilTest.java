/*
 * Checks that OldVersionCompatUtil.getLBSInfo reads a serialized config map from the app key's
 * folder and returns its lbs.channel.info JSON with app_key added. It returns an empty string when
 * the file or the key is missing, or when the map cannot be read. Before each test, setUp
 * initialises the util with the Robolectric application, whose external files dir is where
 * writeConfig puts the files.
 */
package com.netease.yunxin.lite.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldVersionCompatUtilTest {
  private Context context;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    OldVersionCompatUtil.init(context);
  }

  /** Writes the old SDK's config file for appKey: an int, a UTF string, then the cache map. */
  private void writeConfig(String appKey, Object defaultMap) throws Exception {
    // The folder is nertc_config/<getAppKeyFileName(appKey)> under the external files dir; the
    // file official_config inside it holds the stream.
    File dir = new File(context.getExternalFilesDir("nertc_config"),
        CommonUtils.getAppKeyFileName(appKey));
    dir.mkdirs();
    Map<String, Object> data = new HashMap<>();
    // The cache map sits under the "default" entry of the outer map.
    data.put("default", defaultMap);
    try (ObjectOutputStream out =
        new ObjectOutputStream(new FileOutputStream(new File(dir, "official_config")))) {
      out.writeInt(1);
      out.writeUTF("v1");
      out.writeObject(data);
    }
  }

  @Test
  public void readsTheLbsInfoAndAddsTheAppKey() throws Exception {
    Map<String, Object> defaults = new HashMap<>();
    defaults.put("lbs.channel.info", "{\"lbs\":\"https://lbs.test\"}");
    writeConfig("key1", defaults);

    JSONObject info = new JSONObject(OldVersionCompatUtil.getLBSInfo("key1"));
    assertEquals("https://lbs.test", info.getString("lbs"));
    // The result is the stored JSON plus an app_key field that holds the key asked for.
    assertEquals("key1", info.getString("app_key"));
  }

  @Test
  public void missingFileMissingKeyAndForeignClassGiveEmpty() throws Exception {
    assertEquals("", OldVersionCompatUtil.getLBSInfo("none"));
    writeConfig("noKey", new HashMap<String, Object>());
    assertEquals("", OldVersionCompatUtil.getLBSInfo("noKey"));
    Map<String, Object> foreign = new HashMap<>();
    foreign.put("lbs.channel.info", "{}");
    // A File value among the entries makes the read give an empty string, even though
    // lbs.channel.info is present.
    foreign.put("other", new File("x"));
    writeConfig("foreign", foreign);
    assertEquals("", OldVersionCompatUtil.getLBSInfo("foreign"));
  }
}
