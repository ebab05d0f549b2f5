/*
 * Defines dotted object identifier strings, one for each named system role. All of them share one
 * prefix and differ only in their final arc, which runs from 10 to 21 in the order declared.
 */
package com.lanbelor.hl7v3.vocabulary;

public class TianiSpiritOIDs {
	/**
	 * Each value is a plain string. A new role needs a final arc not already used here, because
	 * every arc from 10 to 21 is taken.
	 */
	public final static String Audit_Repository = "1.3.6.1.4.1.21998.2.1.10.10";

	public final static String PIX_Manager = "1.3.6.1.4.1.21998.2.1.10.11";

	public final static String PIX_Consumer = "1.3.6.1.4.1.21998.2.1.10.12";

	public final static String Patient_ID_Source = "1.3.6.1.4.1.21998.2.1.10.13";

	public final static String PDQ_Supplier = "1.3.6.1.4.1.21998.2.1.10.14";

	public final static String PDQ_Consumer = "1.3.6.1.4.1.21998.2.1.10.15";

	public final static String XDS_Registry = "1.3.6.1.4.1.21998.2.1.10.16";

	public final static String XDS_Repository = "1.3.6.1.4.1.21998.2.1.10.17";

	public final static String XDS_Document_Source = "1.3.6.1.4.1.21998.2.1.10.18";

	public final static String XDS_Document_Consumer = "1.3.6.1.4.1.21998.2.1.10.19";

	public final static String XCA_Initiating_Gateway = "1.3.6.1.4.1.21998.2.1.10.20";

	public final static String XCA_Responding_Gateway = "1.3.6.1.4.1.21998.2.1.10.21";
}
