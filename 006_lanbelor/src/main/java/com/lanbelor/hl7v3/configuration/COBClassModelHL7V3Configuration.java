/*
 * Registers the HL7 v3 configuration classes with the shared COBClassModel singleton, pairing each
 * configuration element name with an implementing class and a description. All registration sits
 * in a static initializer, so it runs once, when this class is first initialized. The empty init()
 * gives callers a way to trigger that initialization explicitly. Before adding its own
 * definitions, the initializer calls the init hooks of COBClassModelSusi and
 * COBClassModelHl7Client. Client-side entries (device, consumer, registry, PIX, PDQ) come first,
 * then matching and logging settings, then the server-side PIX, PDQ, XCPD and servers entries.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.hl7v3.configuration.client.DocumentRegistryCfgImpl;
import com.lanbelor.hl7v3.configuration.client.HL7ConsumerCfgImpl;
import com.lanbelor.hl7v3.configuration.client.HL7DeviceCfgImpl;
import com.lanbelor.hl7v3.configuration.client.PdqSupplierCfgImpl;
import com.lanbelor.hl7v3.configuration.client.PixConsumerCfgImpl;
import com.lanbelor.hl7v3.configuration.client.PixManagerCfgImpl;
import com.lanbelor.hl7v3.configuration.server.CodeMappingAlternative;
import com.lanbelor.hl7v3.configuration.server.CodeMappingSimilarityFeatureImpl;
import com.lanbelor.hl7v3.configuration.server.DemographicAttributeImpl;
import com.lanbelor.hl7v3.configuration.server.EnablingSimilarityFeatureImpl;
import com.lanbelor.hl7v3.configuration.server.HL7V3ServersCfgImpl;
import com.lanbelor.hl7v3.configuration.server.LockIdentifierCfg;
import com.lanbelor.hl7v3.configuration.server.LoggingCfgImpl;
import com.lanbelor.hl7v3.configuration.server.MatchingAttributeImpl;
import com.lanbelor.hl7v3.configuration.server.MatchingCfgImpl;
import com.lanbelor.hl7v3.configuration.server.PdqV3SupplierCfgImpl;
import com.lanbelor.hl7v3.configuration.server.PixV3ManagerCfgImpl;
import com.lanbelor.hl7v3.configuration.server.XCPDRespondingCfgImpl;
import com.lanbelor.susi.core.COBClassModelSusi;
import com.lanbelor.susi.hl7.client.COBClassModelHl7Client;

public class COBClassModelHL7V3Configuration {
	
	static {
        
        // These two hooks run before any addClassDef call below, so whatever they register is
        // already in place when this class adds its entries.
        COBClassModelSusi.init();
        COBClassModelHl7Client.init();

        // Each call supplies an element name, the class it maps to and a description; the name
        // string need not match the class name, for example "IdentifierAttribute" maps to
        // MatchingAttributeImpl and "HL7Logging" to LoggingCfgImpl.
        COBClassModel.instance().addClassDef("HL7Device", HL7DeviceCfgImpl.class,
				"configuration to the HL7 Device Object");
        COBClassModel.instance().addClassDef("HL7Consumer", HL7ConsumerCfgImpl.class,
				"configuration to the HL7 Consumer Object");
        COBClassModel.instance().addClassDef("DocumentRegistry", DocumentRegistryCfgImpl.class,
				"configuration to the Document Registry Object");
        COBClassModel.instance().addClassDef("PixConsumer", PixConsumerCfgImpl.class,
				"configuration to the PIX Consumer(notification) Object");
        COBClassModel.instance().addClassDef("PixManager", PixManagerCfgImpl.class,
				"configuration to the PIX Manager(notification) Object");
        COBClassModel.instance().addClassDef("PdqSupplier", PdqSupplierCfgImpl.class,
				"configuration to the Pdq Supplier(client) Object");
        COBClassModel.instance().addClassDef("HL7Logging", LoggingCfgImpl.class,
				"configuration to the HL7 Logging Object");
        // LockIdentifierCfg and CodeMappingAlternative are registered directly, without the
        // Impl-suffixed classes used for most other entries.
        COBClassModel.instance().addClassDef("LockIdentifier", LockIdentifierCfg.class,
				"provides a mapping from the configuration to LockIdentifier");
        COBClassModel.instance().addClassDef("IdentifierAttribute", MatchingAttributeImpl.class,
				"configuration to the Matching Attribute Object");
        COBClassModel.instance().addClassDef("DemographicAttribute", DemographicAttributeImpl.class,
				"configuration to the Demographic Attribute Object");
        COBClassModel.instance().addClassDef("EnablingFeature", EnablingSimilarityFeatureImpl.class,
				"configuration to enable a matching attribute feature");
        COBClassModel.instance().addClassDef("CodeMappingFeature", CodeMappingSimilarityFeatureImpl.class,
				"configuration to support code mapping in a matching attribute feature");
        COBClassModel.instance().addClassDef("CodeMappingAlternative", CodeMappingAlternative.class,
				"configuration to define code mapping in a matching attribute feature");
        COBClassModel.instance().addClassDef("Matching", MatchingCfgImpl.class,
				"configuration to the Matching Configuration Object");
        COBClassModel.instance().addClassDef("PIXV3Manager", PixV3ManagerCfgImpl.class, 
                "configuration to the Pix Manager Server Object");
        COBClassModel.instance().addClassDef("PDQV3Supplier", PdqV3SupplierCfgImpl.class, 
                "configuration to the Pdq Supplier Server Object");
        COBClassModel.instance().addClassDef("XCPDRespondingGateway", XCPDRespondingCfgImpl.class, 
                "configuration to the XCPD Gateway Server Object");
        // The element name "SpiritPIX" is bound to HL7V3ServersCfgImpl; changing this string
        // changes which configuration name resolves to that class.
        COBClassModel.instance().addClassDef("SpiritPIX", HL7V3ServersCfgImpl.class, 
                "configuration to the HL7V3 Servers Object");        
        
        }
    
    /**
     * Has no body: calling it forces class initialization and so runs the static block above;
     * later calls do nothing further.
     */
    public static void init(){
        
    }
    
}
