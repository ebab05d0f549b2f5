/*
 * Runs the MRG mapping test once for each of six HL7 v2 versions. Each run builds an empty ADT_A39
 * of that version by reflection and takes its first MRG segment. It checks that null arguments and
 * a bad field index are rejected, then fills two repetitions of MRG-1 and expects both identifiers
 * back as replacement ids of the resulting message.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)

public class MRGConverterTest {
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3", "2.3.1", "2.4", "2.5", "2.5.1" ,"2.6"});
	
	private String version;

	/**
	 * Each version becomes a one-element parameter array passed to the constructor.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		List<Object[]> ret = new ArrayList<Object[]>();
		for(String version : SUPPORTED_VERSIONS){
			ret.add(new Object[] { version });
		}
		
		return ret;
	}
	
	public MRGConverterTest(String version) {
		this.version = version;
	}
	
	@Test
	public void testConvertMRG(){
		try{
			try{
				// A null segment and creator fail the argument check before any field is read, and
				// the IllegalArgumentException is not wrapped.
				MRGConverter.convertMRG(null, null, -1);
				// Assert.fail throws AssertionError, which is an Error, so neither this catch nor
				// the outer catch of Exception swallows it.
				Assert.fail("shoudl throw an exception");
			}catch(IllegalArgumentException e){}
			
			// The message class is looked up in the model package that DefaultModelClassFactory
			// gives for this version.
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A39";
            Message msg = (Message) Class.forName(className).newInstance();
			Segment MRG = new SegmentFinder(msg).findSegment("MRG", 0);
			
			II id1 = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2", "assigningAuthorityName2");
			
			DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
			
			try{
				MRGConverter.convertMRG(MRG, creator, -1);
				Assert.fail("An exception should be thrown!");
			}catch(MappingException e){}
			
			// A fresh creator keeps anything from the failed call out of the final check.
			creator = new DuplicatesResolvedCreator();
			Terser.set(MRG, 1, 0, 1, 1, id1.getExtension());
			Terser.set(MRG, 1, 0, 4, 1, id1.getAssigningAuthorityName());
			Terser.set(MRG, 1, 0, 4, 2, id1.getRoot());
			// Component 4.3 is set but convertMRG does not read it, so it has no effect on the
			// result.
			Terser.set(MRG, 1, 0, 4, 3, "ISO");
			Terser.set(MRG, 1, 1, 1, 1, id2.getExtension());
			Terser.set(MRG, 1, 1, 4, 1, id2.getAssigningAuthorityName());
			Terser.set(MRG, 1, 1, 4, 2, id2.getRoot());
			Terser.set(MRG, 1, 1, 4, 3, "ISO");
			// Index 1 selects MRG-1, whose repetitions 0 and 1 now hold id1 and id2.
			MRGConverter.convertMRG(MRG, creator, 1);
			
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(new II[]{id1, id2}), DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()), DataTypeComparator::equals));
			
		}catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

}
