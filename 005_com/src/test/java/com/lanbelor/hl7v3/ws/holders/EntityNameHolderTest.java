/*
 * Checks that EntityNameHolder sorts each of the five name part types into its own list, using a
 * table from part class to list getter. It checks for empty lists from a null name, then builds
 * one EN holding one element per part type through the ObjectFactory. Finally it expects exactly
 * one matching value in every list.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.EnDelimiter;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.pixmanager.ObjectFactory;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Function;

import jakarta.xml.bind.JAXBElement;

import org.junit.Assert;
import org.junit.Test;

/**
 * 
 * Test to validate the EntityNameHolder.
 *
 */
public class EntityNameHolderTest {
	/**
	 * Maps each name part class to the EntityNameHolder getter that returns its list.
	 */
	private static Hashtable<Class<? extends ENXP>,Function<EntityNameHolder,List<EntityNamePart>>> nameTypes = new Hashtable<Class<? extends ENXP>,Function<EntityNameHolder,List<EntityNamePart>>>();
	
	static {
		nameTypes.put(EnFamily.class,(Function<EntityNameHolder,List<EntityNamePart>>)EntityNameHolder::getFamily);
		nameTypes.put(EnGiven.class,(Function<EntityNameHolder,List<EntityNamePart>>)EntityNameHolder::getGiven);
		nameTypes.put(EnSuffix.class,(Function<EntityNameHolder,List<EntityNamePart>>)EntityNameHolder::getSuffix);
		nameTypes.put(EnPrefix.class,(Function<EntityNameHolder,List<EntityNamePart>>)EntityNameHolder::getPrefix);
		nameTypes.put(EnDelimiter.class,(Function<EntityNameHolder,List<EntityNamePart>>)EntityNameHolder::getDelimiter);
	}
	
	/**
	 * This test tests the getters and setters in the EntityNameHolder.
	 */
	@Test
	public void testEntityNameHolder() {
		EntityNameHolder nameHolder;
		try {
			nameHolder = new EntityNameHolder(null);
			//Test All Empty Lists
			Enumeration<Function<EntityNameHolder,List<EntityNamePart>>> values = nameTypes.elements();
			while (values.hasMoreElements()) {
				Assert.assertEquals(0,values.nextElement().apply(nameHolder).size());
			}

			//Setup different name parts
			Enumeration<Class<? extends ENXP>> keys = nameTypes.keys();
			EN name = new EN();
			
			while (keys.hasMoreElements()) {
				Class<? extends ENXP> clazz = keys.nextElement();
				// The simple names start with "En", not "Enxp", so this replace changes nothing
				// and EnFamily gets the value "EnFamily". The check below uses the same
				// expression, so the two stay in step.
				String nameComponent = clazz.getSimpleName().replace("Enxp", "");
				// Dropping the two-letter prefix gives the factory method name, e.g. EnGiven looks
				// up createENGiven taking an EnGiven.
				Method m = ObjectFactory.class.getDeclaredMethod("createEN" + clazz.getSimpleName().substring(2), clazz);
				ENXP enxp = clazz.newInstance();
				enxp.setValue(nameComponent);
				name.getContent().add((JAXBElement)m.invoke(new ObjectFactory(), enxp));
			}
			
			//Test Filled Lists
			nameHolder = new EntityNameHolder(name);
			keys = nameTypes.keys();
			while (keys.hasMoreElements()) {
				Class<? extends ENXP> clazz = keys.nextElement();
				// One entry per list shows that each part went to its own list, and getValue then
				// compares the stored text.
				Assert.assertEquals(1,nameTypes.get(clazz).apply(nameHolder).size());
				Assert.assertEquals(clazz.getSimpleName().replace("Enxp", ""),nameTypes.get(clazz).apply(nameHolder).get(0).getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from reflection fail the test with their message, while assertion errors
			// pass through uncaught.
			Assert.fail(e.getMessage());
		}
	}
}
