/*
 * Checks that every MarshallerProvider getter returns an object, which forces the matching JAXB
 * context to be built from its package. A getter and its pair share one context, so whichever test
 * runs first creates it and the other reuses it, and the tests do not depend on their order. A
 * JAXBException or ClassCastException while building a context is turned into a failure with its
 * message.
 */
package com.lanbelor.hl7v3.util;

import org.junit.Assert;
import org.junit.Test;

public class MarshallerProviderTest {
	
	@Test
	public void testGetPixManagerMarshaller() {
		try {
			// The first pix manager call builds the context, so a package that cannot be bound
			// fails here or in the unmarshaller test.
			Assert.assertNotNull(MarshallerProvider.getPixManagerMarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testGetPixManagerUnmarshaller() {
		try {
			Assert.assertNotNull(MarshallerProvider.getPixManagerUnmarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetPeConsumerUnmarshaller() {
		try {
			// Covers the peconsumer context, which is shared with the marshaller test below.
			Assert.assertNotNull(MarshallerProvider.getPeConsumerUnmarshaller()); 
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testGetPeConsumerMarshaller() {
		try {
			Assert.assertNotNull(MarshallerProvider.getPeConsumerMarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetPdqSupplierMarshaller() {
		try {
			// Covers the pdqsupplier context; the marshaller returned also has formatted output
			// set.
			Assert.assertNotNull(MarshallerProvider.getPdqSupplierMarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetPdqSupplierUnmarshaller() {
		try {
			Assert.assertNotNull(MarshallerProvider.getPdqSupplierUnmarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetPixConsumerMarshaller() {
		try {
			Assert.assertNotNull(MarshallerProvider.getPixConsumerMarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetPixConsumerUnmarshaller() {
		try {
			Assert.assertNotNull(MarshallerProvider.getPixConsumerUnmarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetXcpdGatewayMarshaller() {
		try {
			Assert.assertNotNull(MarshallerProvider.getXcpdGatewayMarshaller());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testGetXcpdGatewayUnmarshaller() {
		try {
			// Covers the xcpdgateway context, the last of the five packages.
			Assert.assertNotNull(MarshallerProvider.getXcpdGatewayUnmarshaller()); 
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
