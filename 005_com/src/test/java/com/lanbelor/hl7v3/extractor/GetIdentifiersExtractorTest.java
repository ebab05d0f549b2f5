/*
 * Tests GetIdentifiersQueryExtractor by building a request with GetIdentifiersCreator and reading
 * each field back. For an empty PRPAIN201309UV02, extractQueryByParameter yields null, and each
 * delegating extractor then returns null, either through a caught exception or through the null
 * check in extractDataSource.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

import org.junit.Assert;
import org.junit.Test;

/**
 * GetIdentifiersExtractor test class.
 */
public class GetIdentifiersExtractorTest {
	@Test
	public void testExtractQueryByParameter(){
		try {
			Assert.assertEquals(null, GetIdentifiersQueryExtractor.extractQueryByParameter(new PRPAIN201309UV02()));
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientIdentifierToParameterList(id);
			
			// Walks the raw model path directly, first PatientIdentifier entry then its first
			// value; a null anywhere throws and is reported through Assert.fail.
			Assert.assertEquals(id, GetIdentifiersQueryExtractor.extractQueryByParameter(creator.getMessage()).getParameterList().getPatientIdentifier().get(0).getValue().get(0));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
		
	@Test
	public void testExtractQueryIdentifier(){
		try {
			Assert.assertEquals(null, GetIdentifiersQueryExtractor.extractQueryIdentifier(new PRPAIN201309UV02()));
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setQueryIdentifier(id);
			
			Assert.assertEquals(id, GetIdentifiersQueryExtractor.extractQueryIdentifier(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractDataSource(){
		try {
			Assert.assertEquals(null, GetIdentifiersQueryExtractor.extractDataSource(new PRPAIN201309UV02()));
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addDataSourceToParameterList(id);
			
			// extractDataSource keeps only the first value of each DataSource entry that has one,
			// so one added identifier gives size 1; each call builds a new list.
			Assert.assertEquals(1, GetIdentifiersQueryExtractor.extractDataSource(creator.getMessage()).size());
			Assert.assertTrue(DataTypeComparator.equals(id, GetIdentifiersQueryExtractor.extractDataSource(creator.getMessage()).get(0)));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractPatientIdentifier(){
		try{
			// extractPatientIdentifier reads only the first PatientIdentifier entry, and on the
			// empty message its path throws inside the extractor, which turns that into null.
			Assert.assertEquals(null, GetIdentifiersQueryExtractor.extractPatientIdentifier(new PRPAIN201309UV02()));
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientIdentifierToParameterList(id);
			
			// Size 1 means the one added identifier landed in the value list of the first
			// PatientIdentifier entry, which is what the extractor returns.
			Assert.assertEquals(1, GetIdentifiersQueryExtractor.extractPatientIdentifier(creator.getMessage()).size());
			Assert.assertTrue(DataTypeComparator.equals(id, GetIdentifiersQueryExtractor.extractPatientIdentifier(creator.getMessage()).get(0)));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
}
