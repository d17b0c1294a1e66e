package com.melneren.evphv.common.generic;

/**
 * Constants shared by the common classes.
 */
public class Constants {
  /**
   * HTTP status codes taken as success by the HTTPS clients; any other status ends a request with
   * TSC_BAD_STATUS_CODE.
   */
  public static final int[] HTTP_STATUS_CODE_SUCCESS = { 200 };
}
