/*
 * Reads the LBS network info that an earlier SDK version cached on disk for an app key, and
 * returns it as a JSON string with that app key added. init must run first, because without a
 * stored context getConfigCacheDir returns null and getLBSInfo returns "". getLBSInfo deserializes
 * the cache file through an ObjectInputStream whose class checks use isCacheClass, so only classes
 * directly in java.lang, java.util or java.util.concurrent, or arrays of them, are resolved. Every
 * failure path ends in an empty string rather than an exception.
 */
package com.netease.yunxin.lite.util;

import android.content.Context;
import android.util.Log;

import com.netease.lava.webrtc.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

import org.json.JSONObject;

public class OldVersionCompatUtil {
  private static final String CONFIG_FILE_NAME = "official_config";
  private static final String CONFIG_PATH = "nertc_config";
  private static final String TAG = "OldVersionCompatUtil";

  // 默认缓存类型
  public static final String TAG_DEFAULT = "default";
  // Channel 网络信息缓存
  public static final String TAG_LBS_INFO = "lbs.channel.info";

  /**
   * Set only by init; keeping the application context instead of the given one avoids holding on
   * to a shorter-lived context such as an Activity.
   */
  private static Context sContext;

  public static void init(Context context) {
    if (context == null) {
      return;
    }
    sContext = context.getApplicationContext();
  }

  /**
   * 获取之前版本存储在本地的 LBS 信息
   *
   * @param appKey 可能存在多个 app_key 的情况需指定 app_key
   * @return Json String
   */
  public static String getLBSInfo(String appKey) {
    File cacheDir = getConfigCacheDir(sContext, appKey);
    if (cacheDir == null) {
      return "";
    }

    // 读取 lbs 缓存文件
    File lbsCacheFile = new File(cacheDir, CONFIG_FILE_NAME);
    // A missing or unreadable cache file is logged as a warning and reported as "".
    if (!lbsCacheFile.exists() || !lbsCacheFile.canRead()) {
      Logging.w(TAG, "getLBSInfo failed file:" + lbsCacheFile.getAbsolutePath());
      return "";
    }

    // 读取 lbs 缓存文件内容
    FileInputStream fis = null;
    ObjectInputStream ois = null;
    String strLbsInfo = null;
    try {
      fis = new FileInputStream(lbsCacheFile);
      // Each class named in the stream is checked before it is resolved, and any proxy class is
      // refused outright, so an unexpected type aborts the read with InvalidClassException.
      ois = new ObjectInputStream(fis) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
          if (!isCacheClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "unexpected class in cache");
          }
          return super.resolveClass(desc);
        }

        @Override
        protected Class<?> resolveProxyClass(String[] interfaces)
            throws IOException, ClassNotFoundException {
          throw new InvalidClassException("proxy", "unexpected class in cache");
        }
      };
      // The file holds an int and a UTF string ahead of the map; both are read and discarded to
      // position the stream at the object.
      ois.readInt();// skip leading int
      ois.readUTF();// skip leading UTF string
      // Expects a map from cache-type tag to an inner map, with the LBS JSON stored as a String
      // under "default" and then "lbs.channel.info". A missing "default" entry or a value of
      // another type throws here or below and ends in the catch.
      Map<String, Map> data = (Map<String, Map>) ois.readObject();
      Map defaultMap = data.get(TAG_DEFAULT);
      Object lbsInfoObj = defaultMap.get(TAG_LBS_INFO);
      if (lbsInfoObj != null) {
        strLbsInfo = (String) lbsInfoObj;
      }
      if (strLbsInfo != null) {
        JSONObject lbsJsonObject = new JSONObject(strLbsInfo);
        // Adds the app key to the cached JSON, overwriting any "app_key" already present.
        lbsJsonObject.put("app_key", appKey);
        return lbsJsonObject.toString();
      }
    } catch (Exception ex) {
      Logging.i(TAG, "getLBSInfo failed :" + Log.getStackTraceString(ex));
    } finally {
      FileUtil.closeQuietly(ois);
      FileUtil.closeQuietly(fis);
    }
    return "";
  }

  /**
   * Strips leading '[' characters to count array dimensions. A single remaining character is a
   * primitive array such as "[I" and is accepted. An object array such as "[Ljava.lang.String;" is
   * unwrapped to "java.lang.String" and then checked by package, and null is rejected.
   */
  private static boolean isCacheClass(String name) {
    if (name == null) {
      return false;
    }
    int dims = 0;
    while (dims < name.length() && name.charAt(dims) == '[') {
      dims++;
    }
    String element = name.substring(dims);
    if (dims > 0) {
      if (element.length() == 1) {
        return true;
      }
      if (!element.startsWith("L") || !element.endsWith(";")) {
        return false;
      }
      element = element.substring(1, element.length() - 1);
    }
    return isInPackage(element, "java.lang.")
        || isInPackage(element, "java.util.")
        || isInPackage(element, "java.util.concurrent.");
  }

  private static boolean isInPackage(String name, String pkg) {
    // Requires no further dot after the prefix, so "java.util.HashMap" passes.
    // "java.util.concurrent.ConcurrentHashMap" fails the java.util check and passes only the
    // concurrent one, and "java.lang.reflect.Method" fails all three.
    return name.startsWith(pkg) && name.indexOf('.', pkg.length()) < 0;
  }

  /**
   * Uses the external files directory "nertc_config" and falls back to the internal cache
   * directory when that returns null. A non-null per-key name from CommonUtils is appended as a
   * subdirectory; otherwise the base directory is returned. A null context or app key gives null.
   */
  private static File getConfigCacheDir(Context context, String appKey) {
    if (context == null || appKey == null) {
      return null;
    }
    File file = context.getExternalFilesDir(CONFIG_PATH);
    if (file == null) {
      file = context.getCacheDir();
    }
    String fileName = CommonUtils.getAppKeyFileName(appKey);
    if (fileName != null) {
      return new File(file, fileName);
    }
    return file;
  }
}
