/*
 * Declares two constants, CACHE and RT, with no fields or behavior of their own.
 */
package com.base.commonlib.device;

public enum ValueType {
  CACHE,
  RT
}
