/*
 * Holds the configuration value that selects username/password-digest authentication.
 */
package com.lanbelor.sts;

public class STSConstants {
  public final static Object USERNAME_PASSWORD_DIGEST="UsernamePasswordDigest";
}
