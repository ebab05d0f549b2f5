/*
 * Turns a patient into SplitBlob beans, one per hashtable produced by BlobExtractor. Each bean
 * property is filled by reflection: its name, with underscores changed to dots, is looked up as a
 * key, and when a value exists the property's setter is called with it.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.extractor.BlobExtractor;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class extracts the blobs of the given patient.
 * 
 * 
 */
public class ExtractSplitBlobsCommand {

	/**
	 * Gets the split blobs.
	 * 
	 * @param patient
	 *            the patient
	 * @return the split blobs
	 * @throws Exception
	 */
	 public static List<SplitBlob> getSplitBlobs(Patient patient) throws Exception {
		 List<Hashtable<String,String>> patientHashTables = BlobExtractor.patientToHashtables(patient, false, false);
		 ArrayList<SplitBlob> splitBlobs = new ArrayList<SplitBlob>();
		 BeanInfo splitBlobInfo = Introspector.getBeanInfo(SplitBlob.class);
		 for (Hashtable<String,String> patientHashtable : patientHashTables) {
			SplitBlob b = new SplitBlob();
			for (int i = 0; i < splitBlobInfo.getPropertyDescriptors().length;
				 i++) {
				String propertyName = splitBlobInfo.getPropertyDescriptors()[i]
					.getName();
				// For example, a property named a_b reads the key "a.b"; a missing key leaves the
				// property unset.
				String value = patientHashtable.get(propertyName.replace('_', 
					'.'));
				if (value != null) {
					Method propertySetter = splitBlobInfo
						.getPropertyDescriptors()[i].getWriteMethod();
					// The value is passed as a String, so a matched property's setter must accept
					// one.
					propertySetter.invoke(b, value);
				}
			}
			splitBlobs.add(b);
		}
		return splitBlobs;
	}
	
}
