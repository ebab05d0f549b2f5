/*
 * Resolves bundled WSDL documents for several HL7 v3 services to classpath URLs through this
 * class's class loader. Each getter joins one shared folder with one file name, and getResource
 * yields null when that file is not on the classpath.
 */
package com.lanbelor.hl7v3.wsdl;

import java.net.URL;

public class WSDLurl {

   /**
    * Class loader resource names are relative to the classpath root, so this has no leading slash
    * and ends with the separator that precedes each file name.
    */
   private static final String DEFAULT_WSDL_PATH = "com/lanbelor/hl7v3/wsdl/";
   
   private static final String PDQSUPPLIER_WSDL = "PDQSupplier.wsdl";   
   private static final String PIXMANAGER_WSDL = "PIXManager.wsdl";    
   private static final String PIXCONSUMER_WSDL = "PIXConsumer.wsdl";   
   
   
   private static final String XCPDGATEWAY_WSDL = "XCPDRespondingGateway.wsdl";  

   private static final String PECONSUMER_WSDL =  "PEConsumer.wsdl";
   
   public WSDLurl() {
                
   }
   
   
   public URL getPDQSupplierWSDL() {
      return getClass().getClassLoader().getResource(DEFAULT_WSDL_PATH + PDQSUPPLIER_WSDL);
   }   
   
   public URL getPIXManagerWSDL() {
      return getClass().getClassLoader().getResource(DEFAULT_WSDL_PATH + PIXMANAGER_WSDL);
   }   
   
   public URL getPIXConsumerWSDL() {
      return getClass().getClassLoader().getResource(DEFAULT_WSDL_PATH + PIXCONSUMER_WSDL);
   }

   
   
   
   public URL getXCPDRespondingGatewayWSDL() {
      return getClass().getClassLoader().getResource(DEFAULT_WSDL_PATH + XCPDGATEWAY_WSDL);
   }  

   
   public URL getPEConsumerWSDL() {
      return getClass().getClassLoader().getResource(DEFAULT_WSDL_PATH + PECONSUMER_WSDL);
   }
   
}
