package com.netease.yunxin.nertc.nertcvideocall.utils;

import java.lang.reflect.Field;

/** Reads and writes fields by name, including private and inherited ones. */
public final class ReflectUtils {
  private static final String TAG = "ReflectUtils";

  /** Returns the field's value, or null when the field is missing or not of the given type. */
  public static <T> T getFiledFromInstance(Object instance, String fieldName, Class<T> clazz) {
    try {
      Object value = findField(instance, fieldName).get(instance);
      // A null field value also comes back as null, since isInstance(null) is false.
      return clazz.isInstance(value) ? clazz.cast(value) : null;
    } catch (Exception e) {
      CallLog.e(TAG, "getFiledFromInstance " + fieldName + " error", e);
      return null;
    }
  }

  /** Returns whether the value was set. */
  public static boolean setFiledToInstance(Object instance, String fieldName, Object value) {
    try {
      // A null instance or a value of the wrong type throws inside the try and is logged.
      findField(instance, fieldName).set(instance, value);
      return true;
    } catch (Exception e) {
      CallLog.e(TAG, "setFiledToInstance " + fieldName + " error", e);
      return false;
    }
  }

  private static Field findField(Object instance, String fieldName) throws NoSuchFieldException {
    // Walks from the runtime class up, so a field declared in a subclass hides one of the same
    // name above it.
    for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(fieldName);
  }
}
