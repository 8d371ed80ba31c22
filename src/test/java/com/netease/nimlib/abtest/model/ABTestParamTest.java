/*
 * Checks that ABTestParam reads and writes JSON. A string value with type "int" can be read as
 * both Integer and Long, and toJson writes the type and value back. A missing key stays null and
 * is left out of the output, a value that is not a number gives null numbers and false, and
 * fromJson(null) returns null.
 */
package com.netease.nimlib.abtest.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABTestParamTest {

  @Test
  public void jsonRoundTripKeepsFieldsAndTypedValues() throws Exception {
    ABTestParam param =
        ABTestParam.fromJson(new JSONObject("{\"key\":\"k\",\"value\":\"42\",\"type\":\"int\"}"));
    assertEquals("k", param.getKey());
    // The value is stored as the string "42", but the typed getters parse it, so both the int and
    // the long forms give 42.
    assertEquals(Integer.valueOf(42), param.getIntValue());
    assertEquals(Long.valueOf(42L), param.getLongValue());
    JSONObject back = ABTestParam.toJson(param);
    assertEquals("int", back.getString("type"));
    assertEquals("42", back.getString("value"));
  }

  @Test
  public void absentFieldsStayOutAndBadNumbersGiveNull() throws Exception {
    ABTestParam param = ABTestParam.fromJson(new JSONObject("{\"value\":\"abc\"}"));
    assertNull(param.getKey());
    assertNull(param.getIntValue());
    assertNull(param.getLongValue());
    // A value of "abc" with no type gives false from the boolean getter, not an exception.
    assertFalse(param.getBooleanValue());
    assertFalse(ABTestParam.toJson(param).has("key"));
    assertNull(ABTestParam.fromJson(null));
  }
}
