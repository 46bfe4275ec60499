/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.fenvetec.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenvetec.app.permission.JPUSH_MESSAGE";
  }
}
