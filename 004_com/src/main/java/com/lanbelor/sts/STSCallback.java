/*
 * Creates the JAAS CallbackHandler whose class name is set in the server configuration. It loads
 * the class by reflection and calls its public no-argument constructor, writing finest-level notes
 * to the ArchiveLogMessage given at construction.
 */
package com.lanbelor.sts;

import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.lang.reflect.Constructor;

import javax.security.auth.callback.CallbackHandler;

public class STSCallback {

  private ArchiveLogMessage log;
  
  public STSCallback(ArchiveLogMessage logger) {
    
    if (logger==null) {
      throw new IllegalStateException("No logger passed");
    }
    this.log=logger;
  }

  
  /**
   * Returns a new instance on each call. A missing class, no public no-argument constructor, a
   * class that is not a CallbackHandler, or a constructor that throws all end as
   * IllegalStateException.
   */
  public CallbackHandler getDefaultCallback() {
    
    String classname=ServerXUAConfiguration.getInstance().getCallback_handler();
    
    if (classname==null) {
      throw new IllegalStateException("No callback handler found in the configuration");
    }
    
    if (log.shouldLogFinest()) {
      log.addFinest("Instantiating callback handler: "+classname);
    }
    
    
    
    try {
      // Loaded through this class's loader, so the handler class must be visible to it.
      ClassLoader classLoader = this.getClass().getClassLoader();
      
      Class<?> clazz= classLoader.loadClass(classname);
      
      Constructor<?> constructor = clazz.getConstructor();
      return (CallbackHandler) constructor.newInstance((Object[])null);
      
    } catch (Throwable e) {
      throw new IllegalStateException("Unable to instantiate the callback handler",e);
    }
  
    
    
  }
  
  
}
