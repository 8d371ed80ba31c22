/*
 * Maps a server configuration JSON document, with an "im" section and an "rtc" section, onto plain
 * Java objects using Gson, and turns such objects back into JSON. fromJson builds an
 * NEServerConfig from text and returns null instead of throwing on empty or malformed input, while
 * toJson writes the current field values back out. The two nested classes hold only fields with
 * getters and setters and do no validation, so every value, including null, passes through as
 * received. The nested enums translate between constants and integer codes through getValue and
 * fromValue.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root object of the JSON document; its two fields are the only top-level keys read or written.
 */
public class NEServerConfig {


  /**
   * Filled from the "im" object; if that key is missing or null in the JSON, this stays null and
   * getImServerConfig returns null.
   */
  @SerializedName("im")
  private NEIMServerConfig imServerConfig;
  /**
   * Filled from the "rtc" object; likewise null when the key is absent, so callers must check
   * before reading RTC addresses.
   */
  @SerializedName("rtc")
  private NERtcServerConfig rtcServerConfig;

  public NEIMServerConfig getImServerConfig() {
    return imServerConfig;
  }

  public void setImServerConfig(NEIMServerConfig imServerConfig) {
    this.imServerConfig = imServerConfig;
  }

  public NERtcServerConfig getRtcServerConfig() {
    return rtcServerConfig;
  }

  public void setRtcServerConfig(NERtcServerConfig rtcServerConfig) {
    this.rtcServerConfig = rtcServerConfig;
  }

  /**
   * IM section of the configuration. Gson creates it through the implicit no-argument constructor,
   * so the field initializers run first: a JSON object without "version", "https_enabled",
   * "nos_cdn_enable", "dedicated_cluste_flag" or "nego_key_enca_key_version" leaves those at 0,
   * true, true, 0 and 0, while every String, List and enum field stays null.
   */
  public static class NEIMServerConfig {

    // 应用的appKey
    @SerializedName("appkey")
    private String appkey;
    // 模块的名称
    @SerializedName("module")
    private String module;
    // 应用的配置信息的版本
    @SerializedName("version")
    private int version = 0;
    // LBS服务器地址
    @SerializedName("lbs")
    private String lbs;
    // LBS的备份服务器地址
    @SerializedName("lbsBackup")
    private List<String> lbsBackup;
    // Link服务器地址
    @SerializedName("link")
    private String link;
    // Link的备份服务器地址
    @SerializedName("linkBackup")
    private List<String> linkBackup;
    // NOSLBS服务器地址
    @SerializedName("nos_lbs")
    private String nosLbs;
    // 上传服务器地址
    @SerializedName("nos_uploader")
    private String nosUploader;
    // host地址（用于https请求）
    @SerializedName("nos_uploader_host")
    private String nosUploaderHost;
    // 是否启动https请求
    @SerializedName("https_enabled")
    private boolean httpsEnabled = true;
    //nos的下载可拼装域名
    @SerializedName("nos_downloader")
    private String nosDownloader;
    /**
     * Read from "nos_accelerate_host" as a single host, separate from nosAccelerateHostList;
     * nothing in this class links the two.
     */
    @SerializedName("nos_accelerate_host")
    private String nosAccelerateHost;
    /**
     * Read from "nos_accelerate" and kept as a String; this class applies no parsing to it.
     */
    @SerializedName("nos_accelerate")
    private String nosAccelerate;
    //NOS是否要替换成CDN方式进行访问
    @SerializedName("nos_cdn_enable")
    private boolean nosCdnEnable = true;
    //NOS的accelerate的域名列表，可以随机使用其中之一
    @SerializedName("nos_accelerate_host_list")
    private List<String> nosAccelerateHostList;
    // ntServer服务器地址,直接用于访问ntServer
    @SerializedName("nt_server")
    private String ntServer;
    // badminton服务器地址
    @SerializedName("bd_server")
    private String bdServer;
    //SDK的链接使用哪种协议
    @SerializedName("ip_protocol_version")
    private IPVersion ipProtocolVersion;

    //ipv6地址的link
    @SerializedName("link_ipv6")
    private String linkIpv6;

    //当配置为双栈的时候，SDK需要自行去探测当前环境是ipv6环境还是ipv4环境
    @SerializedName("probe_ipv6_url")
    private String probeIpv6Url;
    /**
     * Read from "probe_ipv4_url"; stored next to probeIpv6Url with no check that either is set.
     */
    @SerializedName("probe_ipv4_url")
    private String probeIpv4Url;

    //私有化部署标示位
    @SerializedName("dedicated_cluste_flag")
    private int dedicatedClusteFlag = 0;
    //用于标识协商密钥非对称算法类型
    @SerializedName("nego_key_neca")
    private AsymmetricType negoKeyNeca;
    //用于标识传输密钥加密密钥的版本
    @SerializedName("nego_key_enca_key_version")
    private int negoKeyEncaKeyVersion = 0;
    //传输密钥加密密钥part a
    @SerializedName("nego_key_enca_key_parta")
    private String negoKeyEncaKeyParta;
    //传输密钥加密密钥part b
    @SerializedName("nego_key_enca_key_partb")
    private String negoKeyEncaKeyPartb;
    //传输加密对称算法类型
    @SerializedName("comm_enca")
    private SymmetryType commEnca;
    //IMSDK的握手协议类型
    @SerializedName("hand_shake_type")
    private HandshakeType handshakeType;

    /**
     * The accessors below return and replace field values directly with no validation, so a setter
     * may store null or any integer.
     */
    public String getAppkey() {
      return appkey;
    }

    public void setAppkey(String appkey) {
      this.appkey = appkey;
    }

    public String getModule() {
      return module;
    }

    public void setModule(String module) {
      this.module = module;
    }

    public int getVersion() {
      return version;
    }

    public void setVersion(int version) {
      this.version = version;
    }

    public String getLbs() {
      return lbs;
    }

    public void setLbs(String lbs) {
      this.lbs = lbs;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are
     * visible through this config and in a later toJson.
     */
    public List<String> getLbsBackup() {
      return lbsBackup;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change this config.
     */
    public void setLbsBackup(List<String> lbsBackup) {
      this.lbsBackup = lbsBackup;
    }

    public String getLink() {
      return link;
    }

    public void setLink(String link) {
      this.link = link;
    }

    public List<String> getLinkBackup() {
      return linkBackup;
    }

    public void setLinkBackup(List<String> linkBackup) {
      this.linkBackup = linkBackup;
    }

    public String getNosLbs() {
      return nosLbs;
    }

    public void setNosLbs(String nosLbs) {
      this.nosLbs = nosLbs;
    }

    public String getNosUploader() {
      return nosUploader;
    }

    public void setNosUploader(String nosUploader) {
      this.nosUploader = nosUploader;
    }

    public String getNosUploaderHost() {
      return nosUploaderHost;
    }

    public void setNosUploaderHost(String nosUploaderHost) {
      this.nosUploaderHost = nosUploaderHost;
    }

    /**
     * Defaults to true when the JSON omits "https_enabled", so only an explicit false turns it
     * off.
     */
    public boolean isHttpsEnabled() {
      return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
      this.httpsEnabled = httpsEnabled;
    }

    public String getNosDownloader() {
      return nosDownloader;
    }

    public void setNosDownloader(String nosDownloader) {
      this.nosDownloader = nosDownloader;
    }

    public String getNosAccelerateHost() {
      return nosAccelerateHost;
    }

    public void setNosAccelerateHost(String nosAccelerateHost) {
      this.nosAccelerateHost = nosAccelerateHost;
    }

    public String getNosAccelerate() {
      return nosAccelerate;
    }

    public void setNosAccelerate(String nosAccelerate) {
      this.nosAccelerate = nosAccelerate;
    }

    /**
     * Like httpsEnabled, this is true unless the JSON sets "nos_cdn_enable" to false.
     */
    public boolean isNosCdnEnable() {
      return nosCdnEnable;
    }

    public void setNosCdnEnable(boolean nosCdnEnable) {
      this.nosCdnEnable = nosCdnEnable;
    }

    public List<String> getNosAccelerateHostList() {
      return nosAccelerateHostList;
    }

    public void setNosAccelerateHostList(List<String> nosAccelerateHostList) {
      this.nosAccelerateHostList = nosAccelerateHostList;
    }

    public String getNtServer() {
      return ntServer;
    }

    public void setNtServer(String ntServer) {
      this.ntServer = ntServer;
    }

    public String getBdServer() {
      return bdServer;
    }

    public void setBdServer(String bdServer) {
      this.bdServer = bdServer;
    }

    /**
     * Returns 0 both when the JSON sets "dedicated_cluste_flag" to 0 and when it omits the key;
     * the two cases cannot be told apart here.
     */
    public int getDedicatedClusteFlag() {
      return dedicatedClusteFlag;
    }

    public void setDedicatedClusteFlag(int dedicatedClusteFlag) {
      this.dedicatedClusteFlag = dedicatedClusteFlag;
    }

    /**
     * Gson fills this enum field by matching the JSON string against constant names such as "RSA",
     * not against the integer codes, and an unrecognised name leaves it null.
     */
    public AsymmetricType getNegoKeyNeca() {
      return negoKeyNeca;
    }

    public void setNegoKeyNeca(AsymmetricType negoKeyNeca) {
      this.negoKeyNeca = negoKeyNeca;
    }

    /**
     * As with the flag above, 0 is returned both for an explicit 0 and for a missing
     * "nego_key_enca_key_version".
     */
    public int getNegoKeyEncaKeyVersion() {
      return negoKeyEncaKeyVersion;
    }

    public void setNegoKeyEncaKeyVersion(int negoKeyEncaKeyVersion) {
      this.negoKeyEncaKeyVersion = negoKeyEncaKeyVersion;
    }

    /**
     * Returned exactly as read from JSON; this class neither decodes nor combines part a and part
     * b.
     */
    public String getNegoKeyEncaKeyParta() {
      return negoKeyEncaKeyParta;
    }

    public void setNegoKeyEncaKeyParta(String negoKeyEncaKeyParta) {
      this.negoKeyEncaKeyParta = negoKeyEncaKeyParta;
    }

    public String getNegoKeyEncaKeyPartb() {
      return negoKeyEncaKeyPartb;
    }

    public void setNegoKeyEncaKeyPartb(String negoKeyEncaKeyPartb) {
      this.negoKeyEncaKeyPartb = negoKeyEncaKeyPartb;
    }

    public SymmetryType getCommEnca() {
      return commEnca;
    }

    public void setCommEnca(SymmetryType commEnca) {
      this.commEnca = commEnca;
    }

    public String getLinkIpv6() {
      return linkIpv6;
    }

    public void setLinkIpv6(String linkIpv6) {
      this.linkIpv6 = linkIpv6;
    }

    /**
     * Null when "ip_protocol_version" is missing or does not name a constant; there is no built-in
     * fallback to IPV4.
     */
    public IPVersion getIpProtocolVersion() {
      return ipProtocolVersion;
    }

    public void setIpProtocolVersion(IPVersion ipProtocolVersion) {
      this.ipProtocolVersion = ipProtocolVersion;
    }

    public String getProbeIpv4Url() {
      return probeIpv4Url;
    }

    public void setProbeIpv4Url(String probeIpv4Url) {
      this.probeIpv4Url = probeIpv4Url;
    }

    public String getProbeIpv6Url() {
      return probeIpv6Url;
    }

    public void setProbeIpv6Url(String probeIpv6Url) {
      this.probeIpv6Url = probeIpv6Url;
    }

    public HandshakeType getHandshakeType() {
      return handshakeType;
    }

    public void setHandshakeType(HandshakeType handshakeType) {
      this.handshakeType = handshakeType;
    }

    /**
     * Integer codes 1, 2, 4 and 8 are matched exactly, one constant per code. fromValue(8) returns
     * RSA_OAEP_256, while fromValue(3) finds no equal code after checking all four constants and
     * returns null, so combined codes are not split apart.
     */
    public enum AsymmetricType {
      RSA(1),
      SM2(2),
      RSA_OAEP_1(4),
      RSA_OAEP_256(8);

      private final int value;

      AsymmetricType(int value) {
        this.value = value;
      }

      public int getValue() {
        return value;
      }

      /**
       * Linear scan over values(), which builds a fresh array on each call. The first constant
       * whose code equals the argument wins, and since the codes are distinct, at most one can
       * match.
       */
      public static AsymmetricType fromValue(int value) {
        for (AsymmetricType enumValue : AsymmetricType.values()) {
          if (enumValue.value == value) {
            return enumValue;
          }
        }
        return null; // 找不到对应值时返回null
      }
    }

    /**
     * Codes 1, 2 and 4; fromValue(4) returns SM4, and fromValue(0) returns null because no
     * constant uses 0.
     */
    public enum SymmetryType {
      RC4(1),
      AES(2),
      SM4(4);

      private final int value;

      SymmetryType(int value) {
        this.value = value;
      }

      public int getValue() {
        return value;
      }

      public static SymmetryType fromValue(int value) {
        for (SymmetryType enumValue : SymmetryType.values()) {
          if (enumValue.value == value) {
            return enumValue;
          }
        }
        return null; // 找不到对应值时返回null
      }
    }

    /**
     * Codes start at 0, so fromValue(0) returns IPV4; fromValue(3) or any negative input returns
     * null.
     */
    public enum IPVersion {
      IPV4(0),
      IPV6(1),
      ANY(2);

      private final int value;

      IPVersion(int value) {
        this.value = value;
      }

      public int getValue() {
        return value;
      }

      public static IPVersion fromValue(int value) {
        for (IPVersion enumValue : IPVersion.values()) {
          if (enumValue.value == value) {
            return enumValue;
          }
        }
        return null; // 找不到对应值时返回null
      }
    }

    /**
     * Two codes, 0 and 1; fromValue(1) returns V1 and every other input returns null.
     */
    public enum HandshakeType {
      V0(0),
      V1(1);

      private final int value;

      HandshakeType(int value) {
        this.value = value;
      }

      public int getValue() {
        return value;
      }

      public static HandshakeType fromValue(int value) {
        for (HandshakeType enumValue : HandshakeType.values()) {
          if (enumValue.value == value) {
            return enumValue;
          }
        }
        return null; // 找不到对应值时返回null
      }
    }
  }

  public static class NERtcServerConfig {

    /**
     * Primitive, so an absent key and an explicit false both read as false.
     */
    private boolean useIPv6;//是否支持ipv6
    private String sdkConfigServer;
    private String lbsServer;
    private String nosUploadSever;
    private String nosTokenServer;
    private String nosLbsServer;
    private String channelServer;
    private String roomServer;
    private String compatServer;
    private String quicProxyServer;
    private String mediaProxyServer;
    private String cloudProxyServer;
    private String webSocketProxyServer;
    private String statisticsDispatchServer;
    private String statisticsServer;
    private String statisticsBackupServer;

    public String getLbsServer() {
      return lbsServer;
    }

    public void setLbsServer(String lbsServer) {
      this.lbsServer = lbsServer;
    }

    public String getChannelServer() {
      return channelServer;
    }

    public void setChannelServer(String channelServer) {
      this.channelServer = channelServer;
    }

    public String getStatisticsServer() {
      return statisticsServer;
    }

    public void setStatisticsServer(String statisticsServer) {
      this.statisticsServer = statisticsServer;
    }

    public String getRoomServer() {
      return roomServer;
    }

    public void setRoomServer(String roomServer) {
      this.roomServer = roomServer;
    }

    public String getCompatServer() {
      return compatServer;
    }

    public void setCompatServer(String compatServer) {
      this.compatServer = compatServer;
    }

    public String getNosLbsServer() {
      return nosLbsServer;
    }

    public void setNosLbsServer(String nosLbsServer) {
      this.nosLbsServer = nosLbsServer;
    }

    public String getNosUploadSever() {
      return nosUploadSever;
    }

    public void setNosUploadSever(String nosUploadSever) {
      this.nosUploadSever = nosUploadSever;
    }

    public String getNosTokenServer() {
      return nosTokenServer;
    }

    public void setNosTokenServer(String nosTokenServer) {
      this.nosTokenServer = nosTokenServer;
    }

    public String getSdkConfigServer() {
      return sdkConfigServer;
    }

    public void setSdkConfigServer(String sdkConfigServer) {
      this.sdkConfigServer = sdkConfigServer;
    }

    public String getCloudProxyServer() {
      return cloudProxyServer;
    }

    public void setCloudProxyServer(String cloudProxyServer) {
      this.cloudProxyServer = cloudProxyServer;
    }

    public String getWebSocketProxyServer() {
      return webSocketProxyServer;
    }

    public void setWebSocketProxyServer(String webSocketProxyServer) {
      this.webSocketProxyServer = webSocketProxyServer;
    }

    public String getQuicProxyServer() {
      return quicProxyServer;
    }

    public void setQuicProxyServer(String quicProxyServer) {
      this.quicProxyServer = quicProxyServer;
    }

    public String getMediaProxyServer() {
      return mediaProxyServer;
    }

    public void setMediaProxyServer(String mediaProxyServer) {
      this.mediaProxyServer = mediaProxyServer;
    }

    public String getStatisticsDispatchServer() {
      return statisticsDispatchServer;
    }

    public void setStatisticsDispatchServer(String statisticsDispatchServer) {
      this.statisticsDispatchServer = statisticsDispatchServer;
    }

    public String getStatisticsBackupServer() {
      return statisticsBackupServer;
    }

    public void setStatisticsBackupServer(String statisticsBackupServer) {
      this.statisticsBackupServer = statisticsBackupServer;
    }

    public boolean isUseIPv6() {
      return useIPv6;
    }

    public void setUseIPv6(boolean useIPv6) {
      this.useIPv6 = useIPv6;
    }
  }

  /**
   * Returns null without calling Gson when the input is null or has length 0; a String of only
   * spaces passes this check and goes to Gson.
   */
  public static NEServerConfig fromJson(String json) {
    if (json == null || json.isEmpty()) {
      return null;
    }
    // Any exception during parsing, such as a syntax error or a value whose type does not fit a
    // field, is caught, so no Exception escapes. The result is then null, the same value returned
    // for empty input.
    try {
      // 解析 json
      GsonBuilder gsonBuilder = new GsonBuilder();
      // A new Gson with default settings is built on each call, with no shared instance or custom
      // adapters, so field names and @SerializedName alone decide the mapping.
      Gson gson = gsonBuilder.create();
      // JSON keys with no matching field are ignored, and fields whose keys are absent keep their
      // constructor or initializer values.
      return gson.fromJson(json, NEServerConfig.class);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Writes the current state with a default Gson, which leaves out null fields, so an unset
   * imServerConfig or rtcServerConfig produces no "im" or "rtc" key at all. Primitives such as
   * version and httpsEnabled are always written, and enum fields are written as their constant
   * names, the form fromJson reads back.
   */
  public String toJson() {
    try {
      // 转换为 json
      GsonBuilder gsonBuilder = new GsonBuilder();
      Gson gson = gsonBuilder.create();
      return gson.toJson(this);
    } catch (Exception e) {
      // On failure the stack trace goes to standard error and null is returned, so a null result
      // means serialization failed.
      e.printStackTrace();
      return null;
    }
  }

}
