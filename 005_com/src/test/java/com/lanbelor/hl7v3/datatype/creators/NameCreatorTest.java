/*
 * Unit tests for each createName overload that builds a name from parts or a string. Every test
 * first checks that all-null input yields null. It then builds a name and reads it back through
 * EntityNameHolder, whose getters return the content parts grouped by kind, checking counts,
 * values and qualifiers.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class NameCreatorTest {

	@Test
	public void testCreateNameStringStringStringStringListOfStringClassOfK() {
		
		// With no part and no value the builder never instantiates anything, so null comes back
		// even though the class argument is null.
		EN en1 = NameCreator.createName(null, null, null, null, null, null);
		Assert.assertNull(en1);
		
		// Arguments are positional as family, given, suffix, prefix, which differs from the order
		// the parts take in the content.
		en1 = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList(new String[] {"use"}), PN.class);
		Assert.assertEquals(en1.getClass(), PN.class); 
		Assert.assertEquals(en1.getUse().size(), 1L);
		Assert.assertEquals(en1.getUse().get(0), "use");
		
		EntityNameHolder nameHolder = new EntityNameHolder(en1);
		Assert.assertEquals(nameHolder.getFamily().size(), 1L);
		Assert.assertEquals(nameHolder.getGiven().size(), 1L);
		Assert.assertEquals(nameHolder.getPrefix().size(), 1L);
		Assert.assertEquals(nameHolder.getSuffix().size(), 1L);
		// This overload adds no degree, so no part carries a qualifier.
		Assert.assertEquals(nameHolder.getFamily().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getPrefix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getValue(), "family");
		Assert.assertEquals(nameHolder.getGiven().get(0).getValue(), "given");
		Assert.assertEquals(nameHolder.getPrefix().get(0).getValue(), "prefix");
		Assert.assertEquals(nameHolder.getSuffix().get(0).getValue(), "suffix");
	}

	@Test
	public void testCreateNameStringListOfStringClassOfK() {
		
		// A null name string with no parts yields null.
		EN en1 = NameCreator.createName(null, null, null);
		Assert.assertNull(en1);
		
		// A name string alone gives a name holding the value and uses but no content parts.
		en1 = NameCreator.createName("value", Arrays.asList(new String[] {"use"}), PN.class);
		Assert.assertEquals(en1.getClass(), PN.class);
		Assert.assertEquals(en1.getUse().size(), 1L);
		Assert.assertEquals(en1.getUse().get(0), "use");
		Assert.assertEquals(en1.getContent().size(), 0L);
		Assert.assertEquals(en1.getValue(), "value");
	}

	@Test
	public void testCreateNameStringStringStringStringStringStringListOfStringClassOfK() {
		
		EN en1 = NameCreator.createName(null, null, null, null, null, null, null, null);
		Assert.assertNull(en1);
		
		// EN itself is the target class here, showing the base type can be instantiated as well as
		// PN.
		en1 = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList(new String[] {"use"}), EN.class);
		Assert.assertEquals(en1.getClass(), EN.class); 
		Assert.assertEquals(en1.getUse().size(), 1L);
		Assert.assertEquals(en1.getUse().get(0), "use");
		
		EntityNameHolder nameHolder = new EntityNameHolder(en1);
		Assert.assertEquals(nameHolder.getFamily().size(), 1L);
		// Two given parts: the given name first, then the single middle token.
		Assert.assertEquals(nameHolder.getGiven().size(), 2L);
		Assert.assertEquals(nameHolder.getPrefix().size(), 1L);
		// Two suffixes: the plain suffix first, then the degree. This overload passes mapping off
		// and no prefix list, so the degree always becomes a separate suffix.
		Assert.assertEquals(nameHolder.getSuffix().size(), 2L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(1).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getPrefix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(1).getQualifier().size(), 1L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getValue(), "family");
		Assert.assertEquals(nameHolder.getGiven().get(0).getValue(), "given");
		Assert.assertEquals(nameHolder.getGiven().get(1).getValue(), "middle");
		Assert.assertEquals(nameHolder.getPrefix().get(0).getValue(), "prefix");
		Assert.assertEquals(nameHolder.getSuffix().get(0).getValue(), "suffix");
		Assert.assertEquals(nameHolder.getSuffix().get(1).getValue(), "degree");
		// AC is the qualifier the builder puts on every degree mapped as its own part.
		Assert.assertEquals(nameHolder.getSuffix().get(1).getQualifier().get(0), "AC");
	}

	@Test
	public void testCreateNameStringStringStringStringStringStringStringListOfStringBooleanListOfStringClassOfT() {

		// Even with a null target class, no part and no value means null is returned before any
		// instantiation.
		EN en1 = NameCreator.createName(null, null, null, null, null, null, null, null, false, null, null);
		Assert.assertNull(en1);
		
		// Do not map degree to Suffix.Qualifier, degree mapped as suffix
		en1 = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", "value", Arrays.asList(new String[] {"use"}), false, Arrays.asList(new String[] {"Dr."}), PN.class);
		Assert.assertEquals(en1.getClass(), PN.class); 
		Assert.assertEquals(en1.getUse().size(), 1L);
		Assert.assertEquals(en1.getUse().get(0), "use");
		Assert.assertEquals(en1.getValue(), "value");
		
		EntityNameHolder nameHolder = new EntityNameHolder(en1);
		Assert.assertEquals(nameHolder.getFamily().size(), 1L);
		Assert.assertEquals(nameHolder.getGiven().size(), 2L);
		Assert.assertEquals(nameHolder.getPrefix().size(), 1L);
		Assert.assertEquals(nameHolder.getSuffix().size(), 2L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(1).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getPrefix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(1).getQualifier().size(), 1L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getValue(), "family");
		Assert.assertEquals(nameHolder.getGiven().get(0).getValue(), "given");
		Assert.assertEquals(nameHolder.getGiven().get(1).getValue(), "middle");
		Assert.assertEquals(nameHolder.getPrefix().get(0).getValue(), "prefix");
		Assert.assertEquals(nameHolder.getSuffix().get(0).getValue(), "suffix");
		Assert.assertEquals(nameHolder.getSuffix().get(1).getValue(), "degree");
		Assert.assertEquals(nameHolder.getSuffix().get(1).getQualifier().get(0), "AC");
		
		// Do not map degree to Suffix.Qualifier, degree mapped as prefix
		en1 = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", "value", Arrays.asList(new String[] {"use"}), false, Arrays.asList(new String[] {"degree"}), PN.class);
		nameHolder = new EntityNameHolder(en1);
		Assert.assertEquals(nameHolder.getFamily().size(), 1L);
		Assert.assertEquals(nameHolder.getGiven().size(), 2L);
		Assert.assertEquals(nameHolder.getPrefix().size(), 2L);
		Assert.assertEquals(nameHolder.getSuffix().size(), 1L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(1).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getPrefix().get(0).getQualifier().size(), 1L);
		Assert.assertEquals(nameHolder.getPrefix().get(1).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getValue(), "family");
		Assert.assertEquals(nameHolder.getGiven().get(0).getValue(), "given");
		Assert.assertEquals(nameHolder.getGiven().get(1).getValue(), "middle");
		// The degree sits at index 0 because addFirst placed it before the already added plain
		// prefix.
		Assert.assertEquals(nameHolder.getPrefix().get(0).getValue(), "degree");
		Assert.assertEquals(nameHolder.getPrefix().get(0).getQualifier().get(0), "AC");	
		Assert.assertEquals(nameHolder.getPrefix().get(1).getValue(), "prefix");
		Assert.assertEquals(nameHolder.getSuffix().get(0).getValue(), "suffix");

		
		// Map degree to Suffix.Qualifier		
		en1 = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", "value", Arrays.asList(new String[] {"use"}), true, Arrays.asList(new String[] {"degree"}), PN.class);
		nameHolder = new EntityNameHolder(en1);
		Assert.assertEquals(nameHolder.getFamily().size(), 1L);
		Assert.assertEquals(nameHolder.getGiven().size(), 2L);
		Assert.assertEquals(nameHolder.getPrefix().size(), 1L);
		Assert.assertEquals(nameHolder.getSuffix().size(), 1L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getGiven().get(1).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getPrefix().get(0).getQualifier().size(), 0L);
		Assert.assertEquals(nameHolder.getSuffix().get(0).getQualifier().size(), 1L);
		Assert.assertEquals(nameHolder.getFamily().get(0).getValue(), "family");
		Assert.assertEquals(nameHolder.getGiven().get(0).getValue(), "given");
		Assert.assertEquals(nameHolder.getGiven().get(1).getValue(), "middle");
		Assert.assertEquals(nameHolder.getPrefix().get(0).getValue(), "prefix");
		Assert.assertEquals(nameHolder.getSuffix().get(0).getValue(), "suffix");
		// In this mode the qualifier is the degree text itself, not AC.
		Assert.assertEquals(nameHolder.getSuffix().get(0).getQualifier().get(0), "degree");
	}

}
