/*
 * Runs the MSA mapping for each of six HL7 v2 versions on empty ACK messages built by reflection.
 * It fills the ERR-1 layout for 2.3 to 2.4 and the ERR-2, ERR-3 and ERR-8 layout for later
 * versions. It then checks the target message id, the error code and the location path on the
 * first acknowledgement and its first detail.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v3v2.segments.ER7ErrorLocation;
import com.lanbelor.hl7v3.messages.creators.AcknowledgementCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.ws.common.CE;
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
public class MSAConverterTest {
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3", "2.3.1", "2.4", "2.5", "2.5.1" ,"2.6"});
	/**
	 * Matches the version list that makes MSAConverter read ERR-1.
	 */
	private static List<String> OLD_STANDARD_VERSIONS = Arrays.asList(new String[]{"2.3", "2.3.1", "2.4"});

	
	private String version;

	@Parameterized.Parameters(name="{index}: hl7version={0}")
	public static Collection<Object[]> data() {
		List<Object[]> ret = new ArrayList<Object[]>();
		for(String version : SUPPORTED_VERSIONS){
			ret.add(new Object[] { version });
		}
		
		return ret;
	}
	
	public MSAConverterTest(String version) {
		this.version = version;
	}
	
	@Test
	public void testConvertMSA(){
		try{
			try{
				MSAConverter.convertMSA((Segment)null, (Segment)null, (ResponderMessageCreator<?>)null);
				Assert.fail("should throw an exception");
			}catch(MappingException e){
				// convertMSA wraps every failure, the argument check's too.
				Assert.assertTrue(e.getCause() instanceof IllegalArgumentException);
			}
			
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ACK";
            Message msg = (Message) Class.forName(className).newInstance();
			Segment MSA = new SegmentFinder(msg).findSegment("MSA", 0);
			
			// ERR comes from a second ACK instance of the same class; convertMSA reads the version
			// from MSA's message, so both follow the same branch.
			Message msg2 = (Message) Class.forName(className).newInstance();
			Segment ERR = new SegmentFinder(msg2).findSegment("ERR", 0);
			
			AcknowledgementCreator creator = new AcknowledgementCreator();
			
			II msgId = IdentifierCreator.createIdentifier(null, "msgId");
			// In the later-version layout, "errorCode" is not in MSAConverter's list of condition
			// codes, but with ERR-5 unset the ERR-3 value is kept.
			CE errorCode = CodeCreator.createCode("errorCode", CE.class);
			ER7ErrorLocation errorLocation = null;
			String errorMessage = "errorMessage";
			
			if(OLD_STANDARD_VERSIONS.contains(version)){
				// ERR-1 carries only the segment id, sequence and field position, so repetition,
				// component and subcomponent stay null in the expected location.
				errorLocation = new ER7ErrorLocation("PID", 1, 3, null, null, null);
				// For these versions convertMSA reads the error text only from MSA-3.
				Terser.set(MSA, 3, 0, 1, 1, errorMessage);
				Terser.set(ERR, 1, 0, 1, 1, errorLocation.getSegmentID());
				Terser.set(ERR, 1, 0, 2, 1, errorLocation.getSegmentSequence().toString());
				Terser.set(ERR, 1, 0, 3, 1, errorLocation.getFieldPosition().toString());
				Terser.set(ERR, 1, 0, 4, 1, errorCode.getCode());
				
			}else{
				// Here all six location components are filled, and the text goes to ERR-8, which
				// convertMSA prefers over MSA-3.
				errorLocation = new ER7ErrorLocation("PID", 1, 3, 1, 1, 1);
				Terser.set(ERR, 2, 0, 1, 1, errorLocation.getSegmentID());
				Terser.set(ERR, 2, 0, 2, 1, errorLocation.getSegmentSequence().toString());
				Terser.set(ERR, 2, 0, 3, 1, errorLocation.getFieldPosition().toString());
				Terser.set(ERR, 2, 0, 4, 1, errorLocation.getFieldRepetition().toString());
				Terser.set(ERR, 2, 0, 5, 1, errorLocation.getComponentNumber().toString());
				Terser.set(ERR, 2, 0, 6, 1, errorLocation.getSubComponentNumber().toString());
				Terser.set(ERR, 3, 0, 1, 1, errorCode.getCode());
				Terser.set(ERR, 8, 0, 1, 1, errorMessage);
			}
			Terser.set(MSA, 2, 0, 1, 1, msgId.getExtension());
			
			MSAConverter.convertMSA(MSA, ERR, (ResponderMessageCreator<?>)creator);

			Assert.assertTrue(DataTypeComparator.equals(msgId, creator.getMessage().getAcknowledgement().get(0).getTargetMessage().getId()));
			Assert.assertTrue(DataTypeComparator.equals(errorCode, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode()));
			// The expected path comes from the same converter call on the same location. This
			// checks that ERR was read back into matching values, not the path format itself.
			Assert.assertEquals(ER7XPathConverter.convert(errorLocation, ER7XPathConverter.UNKNOWN_TYPE), creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
			
			
		}catch(Exception e){
			// Any exception, including a MappingException from convertMSA, fails the test with its
			// message.
			Assert.fail(e.getMessage());
		}
	}
}
