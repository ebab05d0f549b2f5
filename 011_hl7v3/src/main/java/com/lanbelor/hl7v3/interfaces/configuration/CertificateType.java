package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Key store types; the names are passed to KeyStore.getInstance.
 */
public enum CertificateType {
	JKS, PKCS12
}
