/*
 * Represents one A/B test parameter as key, value and type strings. It converts to and from JSON
 * and offers typed readers that parse the stored string on each call. Null fields are left out of
 * the JSON, and fromJson only sets the keys that are present, so a round trip keeps unset fields
 * null. The integer and long readers print the stack trace and return null when parsing fails.
 */
package com.netease.nimlib.abtest.model;

import org.json.JSONObject;

public class ABTestParam {
    private String key;
    private String value;
    /**
     * Within this class, type is read only by toJson; no getter exposes it.
     */
    private String type;

    /**
     * 获取Integer类型的值
     * @return 数值
     */
    public Integer getIntValue() {
        try {
            // "12" yields 12, while a null value or "abc" throws NumberFormatException, which is
            // caught and turned into null.
            return Integer.parseInt(value);
        } catch (Throwable e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 获取Long类型的值
     * @return 数值
     */
    public Long getLongValue() {
        try {
            return Long.parseLong(value);
        } catch (Throwable e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 获取Boolean类型的值
     * @return 值
     */
    public Boolean getBooleanValue() {
        try {
            // Boolean.parseBoolean does not throw: it returns true only for "true" in any letter
            // case. So null or "yes" give false, and this never returns null.
            return Boolean.parseBoolean(value);
        } catch (Throwable e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 获取String类型的值
     * @return 值
     */
    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static JSONObject toJson(ABTestParam abTestParam) {
        if (abTestParam == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String key = abTestParam.key;
            // Null fields are omitted rather than written as JSON null.
            if (key != null) {
                jsonObject.put("key", key);
            }
            String value = abTestParam.value;
            if (value != null) {
                jsonObject.put("value", value);
            }
            String type = abTestParam.type;
            if (type != null) {
                jsonObject.put("type", type);
            }
        } catch (Throwable e) {
            // If a put fails, the partly filled object is still returned rather than null.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static ABTestParam fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            ABTestParam param = new ABTestParam();
            // Keys missing from the JSON leave the matching field null, not empty.
            if (jsonObject.has("key")) {
                param.setKey(jsonObject.optString("key"));
            }
            if (jsonObject.has("value")) {
                param.setValue(jsonObject.optString("value"));
            }
            if (jsonObject.has("type")) {
                param.setType(jsonObject.optString("type"));
            }
            return param;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // toJson returns non-null for a non-null argument, so calling toString on the result here
        // cannot hit a null.
        return toJson(this).toString();
    }
}
