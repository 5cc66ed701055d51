/*
 * Holds one custom permission name as a string constant.
 */
package com.taltenor.pixasearch;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.example.pixasearch.permission.C2D_MESSAGE";
  }
}
