/*
 * Checked exception whose four constructors only forward an optional message and cause to
 * Exception, adding no state of its own beyond the serial version ID.
 */
package com.lanbelor.policyrepository.dbstorage;

/**
 * 
 * Defines all generated exceptions by the PAPStore objects.
 *
 */
public class PAPStoreException extends Exception {
  
  private static final long serialVersionUID = 4516418411438284623L;
  
  public PAPStoreException() {
  }
  
  public PAPStoreException(String message) {
    super(message);
  }

  public PAPStoreException(Throwable cause) {
    super(cause);
  }

  public PAPStoreException(String message, Throwable cause) {
    super(message, cause);
  }
}
