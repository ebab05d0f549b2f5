/*
 * Keeps one shared ObjectFactory instance per web-service package, each created once when this
 * class is initialized and exposed as a public static final field so callers reuse it instead of
 * constructing their own.
 */
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.ws.pixmanager.ObjectFactory;

public class ObjectFactories {

    public static final ObjectFactory pixmanagerObjectFactory = new ObjectFactory();

    public static final com.lanbelor.hl7v3.ws.pixconsumer.ObjectFactory pixconsumerObjectFactory = new com.lanbelor.hl7v3.ws.pixconsumer.ObjectFactory();

    public static final com.lanbelor.hl7v3.ws.pdqsupplier.ObjectFactory pdqsupplierObjectFactory = new com.lanbelor.hl7v3.ws.pdqsupplier.ObjectFactory();

    public static final com.lanbelor.hl7v3.ws.xcpdgateway.ObjectFactory xcpdgatewayObjectFactory = new com.lanbelor.hl7v3.ws.xcpdgateway.ObjectFactory();

    public static final com.lanbelor.hl7v3.ws.peconsumer.ObjectFactory peconsumerObjectFactory = new com.lanbelor.hl7v3.ws.peconsumer.ObjectFactory();
}
