/*
 * Builds sample HL7 v3 values for the mapper round-trip tests: a birth timestamp and a list of two
 * person names.
 */
package com.lanbelor.hl7v3.test.mapping;

import com.lanbelor.hl7.datetime.CommonTS;
import com.lanbelor.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class IntroMapperTestUtil {

	/**
	 * The value is not random: it comes from the current clock, passed through CommonTS, and the
	 * date value CommonTS reports becomes the TS value.
	 */
	protected static TS randomBirthTime() throws DataTypeException {
		TS hl7v3ts = new TS();
		GregorianCalendar gc = new GregorianCalendar(); 
		
		CommonTS hl7v2ts = new CommonTS();
		
		hl7v2ts.setDatePrecision(gc);
	
		hl7v3ts.setValue(hl7v2ts.getDateValue()); 
		
		return hl7v3ts;
	}	
	
	/**
	 * Creates a list of random person names.
	 * @return a list of random person names. The List is composed of two person names.
	 * @throws DataTypeException
	 */
	protected static List<PN> randomPersonName() throws DataTypeException {
		
		// Both names hold the same prefix, family, given and suffix parts in that order, wrapped
		// as JAXB elements by the PIX manager object factory. They differ only in their use code.
		List<PN> names = new ArrayList<PN>();
		
		PN name1 = new PN();
		EnPrefix pre1 = new EnPrefix();
		pre1.setValue("Dr.");
		// Parts are marshalled in the order they are added to the content list, so a mapper that
		// reorders them makes the round-trip XML comparison fail.
		name1.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENPrefix(pre1));
		EnFamily fam1 = new EnFamily();
		fam1.setValue("Doe");
		name1.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(fam1));
		EnGiven giv1 = new EnGiven();
		giv1.setValue("John");
		name1.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(giv1));
		EnSuffix suf1 = new EnSuffix();
		suf1.setValue("Jr.");
		name1.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENSuffix(suf1));
		name1.getUse().add("L");
		
		PN name2 = new PN();
		EnPrefix pre2 = new EnPrefix();
		pre2.setValue("Dr.");
		name2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENPrefix(pre2));
		EnFamily fam2 = new EnFamily();
		fam2.setValue("Doe");
		name2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(fam2));
		EnGiven giv2 = new EnGiven();
		giv2.setValue("John");
		name2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(giv2));
		EnSuffix suf2 = new EnSuffix();
		suf2.setValue("Jr.");
		name2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENSuffix(suf2));
		// A different use code from the first name, so the round trip also checks that each name
		// keeps its own use value.
		name2.getUse().add("M");
		
		names.add(name1);
		names.add(name2);
		
		return names;
	}
	
}
