/*
 * Exposes the app-scoped custom permission name as a string constant.
 */
package com.mellario.idphotomaker;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mellario.idphotomaker.permission.C2D_MESSAGE";
  }
}
