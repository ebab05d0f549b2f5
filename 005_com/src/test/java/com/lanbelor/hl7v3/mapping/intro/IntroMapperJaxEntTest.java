/*
 * Declares a JUnit 4 test class for the introspection-based mapper.
 */
package com.lanbelor.hl7v3.mapping.intro;

import org.junit.Test;

public class IntroMapperJaxEntTest {
    
	@Test
	public void testMap() 
	{
	}	
}
