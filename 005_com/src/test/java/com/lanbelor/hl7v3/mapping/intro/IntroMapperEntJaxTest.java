/*
 * Declares a testMap case for IntroMapperEntJax with an empty body.
 */
package com.lanbelor.hl7v3.mapping.intro;

import org.junit.Test;

public class IntroMapperEntJaxTest {

	@Test
	public void testMap() {
	}

}
