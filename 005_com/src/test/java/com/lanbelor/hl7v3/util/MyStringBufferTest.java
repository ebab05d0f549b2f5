/*
 * Checks each MyStringBuffer append method: null input leaves the buffer empty, and text is
 * followed by zero, one or two platform line separators.
 */
package com.lanbelor.hl7v3.util;

import org.junit.Assert;
import org.junit.Test;

public class MyStringBufferTest {

	@Test
	public void testAppend() {
		MyStringBuffer buffer = new MyStringBuffer();
		buffer.append(null);
		// Null must add nothing, not the text null, so the length stays 0.
		Assert.assertEquals(0, buffer.toString().length());
		
		buffer.append("msggg");
		Assert.assertEquals("msggg", buffer.toString());
	}


	@Test
	public void testAppendLine() {
		MyStringBuffer buffer = new MyStringBuffer();
		buffer.appendLine(null);
		Assert.assertEquals(0, buffer.toString().length());
		
		buffer.appendLine("msggg");
		// The separator is read from the same system property the class uses, so the test passes
		// on any platform.
		Assert.assertEquals("msggg"+System.getProperty("line.separator"), buffer.toString());
	}

	
	@Test
	public void testAppendLineAndNewLine() {
		MyStringBuffer buffer = new MyStringBuffer();
		buffer.appendLineAndNewLine(null);
		Assert.assertEquals(0, buffer.toString().length());
		
		buffer.appendLineAndNewLine("msggg");
		Assert.assertEquals("msggg"+System.getProperty("line.separator")+System.getProperty("line.separator"), buffer.toString());
	}

	
	@Test
	public void testToString() {
		MyStringBuffer buffer = new MyStringBuffer();
		buffer.append("msggg");
		Assert.assertEquals("msggg", buffer.toString());
	}

}
