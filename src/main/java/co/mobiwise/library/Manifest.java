/*
 * Holds the library's C2D_MESSAGE permission name as a string constant.
 */
package co.mobiwise.library;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="co.mobiwise.library.permission.C2D_MESSAGE";
  }
}
