/*
 * Reads one stored record-added XML message and unmarshals it with the PIX manager unmarshaller.
 * It then pulls out the patient, splits it into SplitBlob entities and prints every bean property
 * of each blob to standard output. The elapsed time printed at the end covers only the printing
 * loop.
 */
package com.lanbelor.hl7v3.test.logic;

import com.lanbelor.hl7v3.command.logic.ExtractSplitBlobsCommand;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class ConvertMessageToSplitBlobs {

	/**
	 * Relative path, resolved against the working directory the program is started from.
	 */
	private static final String INPUT_FILE = "../SpiritHL7Test/messages/case0/RecordAdded_8736_34827G261_Mario_Rossi_Complete.xml";

	public static void main(String[] args) {
		
		try {
			File feed = new File(INPUT_FILE);
			
			// parse the recordAdded
			PRPAIN201301UV02 recordadded = (PRPAIN201301UV02) MarshallerProvider.getPixManagerUnmarshaller()
						.unmarshal(feed);
			PRPAMT201301UV02Patient jaxwspatient = RecordAddedExtractor.extractPatient(recordadded);
			List<SplitBlob> smallBlobs = ExtractSplitBlobsCommand.getSplitBlobs(jaxwspatient);
			
			// Taken after parsing and splitting, so those steps are not part of the printed time.
			long millis = System.currentTimeMillis();
			
			for (SplitBlob smallBlob : smallBlobs) {
				printout(smallBlob);
			}
			
			System.out.println("end in "+(System.currentTimeMillis()-millis));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private static void printout(SplitBlob split) throws Exception {
		// Bean info is looked up again for every blob. Its descriptors include the class property
		// inherited from Object, so that value is printed as well.
		BeanInfo splitBlobInfo = Introspector.getBeanInfo(SplitBlob.class);
		System.out.println("******************SplitBlob*****************");
		for (int i =0; i<splitBlobInfo.getPropertyDescriptors().length; i++) {
			String propertyName = splitBlobInfo.getPropertyDescriptors()[i].getName();
			Method propertyGetter = splitBlobInfo.getPropertyDescriptors()[i].getReadMethod();
			System.out.println(propertyName+":"+propertyGetter.invoke(split));
		}
		System.out.println("********************************************");
	}

}
