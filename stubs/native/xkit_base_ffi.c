/*
 * Stand-in for the native library xkit_base_ffi of kit.xkitbase, with exactly the JNI functions
 * that XKitLog, XKitHighAvailableService and XKitReportService declare:
 * - the logger writes each line to <path>/<prefix>.log, and to stdout when console is on;
 * - the report service keeps the registered modules and appends each event it accepts, as one
 *   JSON line, to <java.io.tmpdir>/xkit_report_<pid>.jsonl;
 * - the high-availability service keeps the init config and answers domain info from it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char *dup_string(JNIEnv *env, jstring s) {
  if (s == NULL) return NULL;
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  char *copy = strdup(c);
  (*env)->ReleaseStringUTFChars(env, s, c);
  return copy;
}

static long long now_ms(void) {
  struct timeval tv;
  gettimeofday(&tv, NULL);
  return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

/* Copies the value under key in a flat JSON object (a string without its quotes, or a number). */
static int json_value(const char *json, const char *key, char *out, size_t size) {
  char pattern[64];
  snprintf(pattern, sizeof pattern, "\"%s\":", key);
  const char *v = json ? strstr(json, pattern) : NULL;
  if (v == NULL) return 0;
  v += strlen(pattern);
  size_t n = 0;
  if (*v == '"') {
    for (v++; v[n] && v[n] != '"'; n++) if (v[n] == '\\' && v[n + 1]) n++;
  } else {
    n = strcspn(v, ",}");
  }
  if (n >= size) n = size - 1;
  memcpy(out, v, n);
  out[n] = 0;
  return 1;
}

/* Logger (XKitLog). */

static FILE *log_file;
static int log_level;
static int log_console;

JNIEXPORT void JNICALL Java_com_netease_yunxin_kit_xkitbase_XKitLog_init(
    JNIEnv *env, jclass cls, jint level, jstring path, jstring prefix, jboolean console) {
  char *dir = dup_string(env, path), *name = dup_string(env, prefix), file[4096];
  for (char *p = dir; *p; p++) {
    if (*p == '/' && p != dir) { *p = 0; mkdir(dir, 0755); *p = '/'; }
  }
  mkdir(dir, 0755);
  snprintf(file, sizeof file, "%s/%s.log", dir, name);
  pthread_mutex_lock(&lock);
  if (log_file) fclose(log_file);
  log_file = fopen(file, "a");
  log_level = level;
  log_console = console;
  pthread_mutex_unlock(&lock);
  free(dir);
  free(name);
}

static void write_log(JNIEnv *env, int level, jstring tag, jint type, jstring module, jint tid, jstring text) {
  if (level < log_level) return;
  char *t = dup_string(env, tag), *m = dup_string(env, module), *s = dup_string(env, text), time_text[32];
  long long ms = now_ms();
  time_t sec = ms / 1000;
  struct tm tm;
  strftime(time_text, sizeof time_text, "%Y-%m-%d %H:%M:%S", localtime_r(&sec, &tm));
  pthread_mutex_lock(&lock);
  FILE *outs[] = {log_file, log_console ? stdout : NULL};
  for (int i = 0; i < 2; i++) {
    if (outs[i] == NULL) continue;
    fprintf(outs[i], "%s.%03lld %c %d %s [%s]%s %s\n", time_text, ms % 1000, "VDIWE"[level], tid, t, m,
            type == 1 ? " [API]" : "", s);
    fflush(outs[i]);
  }
  pthread_mutex_unlock(&lock);
  free(t);
  free(m);
  free(s);
}

#define LOG_FUNCTION(name, level)                                                                       \
  JNIEXPORT void JNICALL Java_com_netease_yunxin_kit_xkitbase_XKitLog_##name(                           \
      JNIEnv *env, jclass cls, jstring tag, jint type, jstring module, jint tid, jstring text) {        \
    write_log(env, level, tag, type, module, tid, text);                                                \
  }
LOG_FUNCTION(verbose, 0)
LOG_FUNCTION(debug, 1)
LOG_FUNCTION(info, 2)
LOG_FUNCTION(warn, 3)
LOG_FUNCTION(error, 4)

/* High-availability domain service (XKitHighAvailableService). */

static char *ha_config;
static long long ha_init_time;

JNIEXPORT jboolean JNICALL Java_com_netease_yunxin_kit_xkitbase_XKitHighAvailableService_nativeInit(
    JNIEnv *env, jobject self, jstring config) {
  pthread_mutex_lock(&lock);
  free(ha_config);
  ha_config = dup_string(env, config);
  ha_init_time = now_ms();
  pthread_mutex_unlock(&lock);
  return JNI_TRUE;
}

/* The domain is the host of the configured LBS server; racing and switching follow the pool size
 * and the connect timeout. Before init the answer is code -2. */
JNIEXPORT jstring JNICALL Java_com_netease_yunxin_kit_xkitbase_XKitHighAvailableService_nativeGetAvailableDomainInfo(
    JNIEnv *env, jobject self, jstring appKey) {
  char result[2048], lbs[1024] = "", pool[32] = "0", timeout[32] = "0";
  pthread_mutex_lock(&lock);
  if (ha_config == NULL) {
    snprintf(result, sizeof result, "{\"code\":-2,\"msg\":\"not initialized\"}");
  } else {
    json_value(ha_config, "threadPoolSize", pool, sizeof pool);
    json_value(ha_config, "connectTimeout", timeout, sizeof timeout);
    char domains[1100] = "";
    if (json_value(ha_config, "lbsServer", lbs, sizeof lbs)) {
      char *host = strstr(lbs, "://") ? strstr(lbs, "://") + 3 : lbs;
      host[strcspn(host, ":/")] = 0;
      snprintf(domains, sizeof domains, "{\"domain\":\"%s\"}", host);
    }
    snprintf(result, sizeof result,
             "{\"code\":200,\"msg\":\"ok\",\"data\":{\"updateTime\":%lld,\"racingLimit\":%s,"
             "\"switchTimeout\":%s,\"domainList\":[%s]}}",
             ha_init_time, pool, timeout, domains);
  }
  pthread_mutex_unlock(&lock);
  return (*env)->NewStringUTF(env, result);
}

/* Report service (XKitReportService). */

#define MAX_MODULES 32

struct module {
  char *name;
  char *info; /* the module's JSON members, written into each of its events */
  int report;
};

static struct module modules[MAX_MODULES];
static int module_count;
static char *common_properties; /* the JSON members of every common property set */
static int debug_log;

JNIEXPORT void JNICALL Java_com_netease_yunxin_kit_xkitbase_report_XKitReportService_nativeEnableDebugLog(
    JNIEnv *env, jobject self, jboolean enabled) {
  debug_log = enabled;
}

JNIEXPORT void JNICALL Java_com_netease_yunxin_kit_xkitbase_report_XKitReportService_nativeSetCommonProperties(
    JNIEnv *env, jobject self, jstring properties) {
  char *json = dup_string(env, properties);
  size_t length = strlen(json);
  pthread_mutex_lock(&lock);
  if (length > 2) {
    size_t old = common_properties ? strlen(common_properties) : 0;
    common_properties = realloc(common_properties, old + length);
    if (old) common_properties[old++] = ',';
    memcpy(common_properties + old, json + 1, length - 2);
    common_properties[old + length - 2] = 0;
  }
  pthread_mutex_unlock(&lock);
  free(json);
}

static void put_string(char *out, size_t size, const char *key, const char *value) {
  size_t n = strlen(out);
  snprintf(out + n, size - n, value ? "%s\"%s\":\"%s\"" : "%s\"%s\":null", n ? "," : "", key, value);
}

static jboolean register_module(JNIEnv *env, jstring name, jstring version, jstring appKey, jstring framework,
                                jstring channel, jboolean report) {
  char *n = dup_string(env, name), *v = dup_string(env, version), *a = dup_string(env, appKey),
       *f = dup_string(env, framework), *c = dup_string(env, channel), info[2048] = "";
  put_string(info, sizeof info, "module", n);
  put_string(info, sizeof info, "version", v);
  put_string(info, sizeof info, "appKey", a);
  put_string(info, sizeof info, "framework", f);
  put_string(info, sizeof info, "channel", c);
  free(v);
  free(a);
  free(f);
  free(c);
  jboolean ok = JNI_TRUE;
  pthread_mutex_lock(&lock);
  int i = 0;
  while (i < module_count && strcmp(modules[i].name, n) != 0) i++;
  if (i < module_count) {
    free(n);
    free(modules[i].info);
  } else if (i < MAX_MODULES) {
    modules[module_count++].name = n;
  } else {
    free(n);
    ok = JNI_FALSE;
  }
  if (ok) {
    modules[i].info = strdup(info);
    modules[i].report = report;
  }
  pthread_mutex_unlock(&lock);
  return ok;
}

/* Accepts the event of a module registered with report on, and appends it to the report file. */
static jboolean report_event(JNIEnv *env, jstring module, jstring userId, jstring eventId, jint priority,
                             jstring data) {
  jclass system = (*env)->FindClass(env, "java/lang/System");
  jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
  char *dir = dup_string(env, (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "java.io.tmpdir")));
  char *m = dup_string(env, module), *u = dup_string(env, userId), *e = dup_string(env, eventId),
       *d = dup_string(env, data), path[4096], ids[1024] = "";
  snprintf(path, sizeof path, "%s/xkit_report_%d.jsonl", dir, (int)getpid());
  put_string(ids, sizeof ids, "userId", u);
  put_string(ids, sizeof ids, "eventId", e);
  jboolean accepted = JNI_FALSE;
  pthread_mutex_lock(&lock);
  for (int i = 0; i < module_count; i++) {
    if (strcmp(modules[i].name, m) != 0 || !modules[i].report) continue;
    FILE *file = fopen(path, "a");
    FILE *outs[] = {file, debug_log ? stdout : NULL};
    for (int k = 0; k < 2; k++) {
      if (outs[k] == NULL) continue;
      fprintf(outs[k], "{%s,%s,\"priority\":%d,\"common\":{%s},\"data\":%s}\n", modules[i].info, ids, priority,
              common_properties ? common_properties : "", d);
      fflush(outs[k]);
    }
    if (file) fclose(file);
    accepted = file != NULL;
  }
  pthread_mutex_unlock(&lock);
  free(dir);
  free(m);
  free(u);
  free(e);
  free(d);
  return accepted;
}

JNIEXPORT jboolean JNICALL Java_com_netease_yunxin_kit_xkitbase_report_XKitReportService_nativeRegisterModule(
    JNIEnv *env, jobject self, jstring name, jstring version, jstring appKey, jstring framework, jstring channel,
    jboolean report) {
  return register_module(env, name, version, appKey, framework, channel, report);
}

JNIEXPORT jboolean JNICALL Java_com_netease_yunxin_kit_xkitbase_report_XKitReportService_nativeReportEvent(
    JNIEnv *env, jobject self, jstring module, jstring userId, jstring eventId, jint priority, jstring data) {
  return report_event(env, module, userId, eventId, priority, data);
}

/* Registers (or updates) the module with the event, then reports it. */
JNIEXPORT jboolean JNICALL Java_com_netease_yunxin_kit_xkitbase_report_XKitReportService_nativeReportEventWithModuleInfo(
    JNIEnv *env, jobject self, jstring name, jstring version, jstring appKey, jstring framework, jstring channel,
    jstring userId, jstring eventId, jint priority, jstring data) {
  return register_module(env, name, version, appKey, framework, channel, JNI_TRUE)
         && report_event(env, name, userId, eventId, priority, data);
}
