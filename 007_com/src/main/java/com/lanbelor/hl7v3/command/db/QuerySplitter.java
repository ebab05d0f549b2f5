/*
 * Expands a patient query into several queries, each with at most one value per repeatable
 * criterion, so that listed values can be run as separate alternatives. getORQueryCombinations
 * splits a query-by-parameter across ids, names, addresses, telecoms and genders, after adding
 * mapped gender alternatives. getQueryCombinations splits a parameter list by name, and its
 * helpers split each name further by its given, family, prefix and suffix parts and their
 * qualifiers. Each new branch starts as a deep copy from the one shared Cloner, so adding to one
 * branch's lists leaves the others unchanged.
 */
package com.lanbelor.hl7v3.command.db;

import com.rits.cloning.Cloner;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesQueryByParameterExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientTelecom;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.pdqsupplier.ObjectFactory;

import jakarta.xml.bind.JAXBElement;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuerySplitter {
	
	private static Cloner cloner = new Cloner();
	/**
	 * Maps each name-part class to the factory method that wraps it back into a JAXBElement (the
	 * service factory inherits them from the model's factory). If a lookup fails, the stack trace
	 * is only printed and the class still loads without that entry.
	 */
	private static Hashtable<Class<? extends ENXP>, Method> objectFactoryMethods = new Hashtable<Class<? extends ENXP>, Method>();
	static
	{
		try{
			objectFactoryMethods.put(EnGiven.class, ObjectFactory.class.getMethod("createENGiven", EnGiven.class ));
			objectFactoryMethods.put(EnFamily.class, ObjectFactory.class.getMethod("createENFamily", EnFamily.class ));
			objectFactoryMethods.put(EnSuffix.class, ObjectFactory.class.getMethod("createENSuffix", EnSuffix.class ));
			objectFactoryMethods.put(EnPrefix.class, ObjectFactory.class.getMethod("createENPrefix", EnPrefix.class ));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the cartesian product of the five repeatable criteria: one query per choice of one
	 * value from each non-empty criterion, with all other fields copied from the input. For
	 * example, 2 ids and 3 names give 1 × 2 × 3 = 6 queries. When no criterion has values, the
	 * result is one query with all five lists empty.
	 */
	public static List<PRPAMT201306UV02QueryByParameter> getORQueryCombinations(PRPAMT201306UV02QueryByParameter query,CodeMappingSimilarityFeature genderCodeMapping)throws Exception
	{
		
		List<PRPAMT201306UV02QueryByParameter> ret = new ArrayList<PRPAMT201306UV02QueryByParameter>();
		
		// Gender alternatives are appended to the caller's own query, before the copy below, so
		// each alternative later becomes its own branch. The feature is read as a map from a
		// gender code to a set of codes, and an alternative equal to the requested code, ignoring
		// case, is skipped.
		if(genderCodeMapping != null){
			String gender = FindCandidatesQueryByParameterExtractor.extractAdministrativeGender(query);
			if(gender != null && ((Map) genderCodeMapping.getFeature()).containsKey(gender)){
				for(String alternative : (Set<String>) ((Map) genderCodeMapping.getFeature()).get(gender)){
					if(!alternative.equalsIgnoreCase(gender)){
						PRPAMT201306UV02LivingSubjectAdministrativeGender genderParam = new PRPAMT201306UV02LivingSubjectAdministrativeGender();
						ST genderSemantics = new ST();
						genderSemantics.setValue("LivingSubject.administrativeGender");
						genderParam.setSemanticsText(genderSemantics);
						genderParam.getValue().add(CodeCreator.createCode(alternative, CE.class));
						query.getParameterList().getLivingSubjectAdministrativeGender().add(genderParam);
					}
				}
			}
		}
		
		// Values are saved into separate lists and then cleared from the copy, so the copy becomes
		// the single seed that each block below multiplies.
		PRPAMT201306UV02QueryByParameter workingCopy = cloner.deepClone(query);
		
		List<PRPAMT201306UV02LivingSubjectId> livingSubjectId = new ArrayList<PRPAMT201306UV02LivingSubjectId>(workingCopy.getParameterList().getLivingSubjectId());
		List<PRPAMT201306UV02LivingSubjectName> livingSubjectName = new ArrayList<PRPAMT201306UV02LivingSubjectName>(workingCopy.getParameterList().getLivingSubjectName());
		List<PRPAMT201306UV02PatientAddress> patientAddress = new ArrayList<PRPAMT201306UV02PatientAddress>(workingCopy.getParameterList().getPatientAddress());
		List<PRPAMT201306UV02PatientTelecom> patientTelecom = new ArrayList<PRPAMT201306UV02PatientTelecom>(workingCopy.getParameterList().getPatientTelecom());
		List<PRPAMT201306UV02LivingSubjectAdministrativeGender> patientGender = new ArrayList<PRPAMT201306UV02LivingSubjectAdministrativeGender>(workingCopy.getParameterList().getLivingSubjectAdministrativeGender());
		
		workingCopy.getParameterList().getLivingSubjectId().clear();
		workingCopy.getParameterList().getLivingSubjectName().clear();
		workingCopy.getParameterList().getPatientAddress().clear();
		workingCopy.getParameterList().getPatientTelecom().clear();
		workingCopy.getParameterList().getLivingSubjectAdministrativeGender().clear();
		
		ret.add(workingCopy);
		
		// All five blocks follow the same scheme. Snapshot the current queries, give the first
		// value to the existing queries, then add a fresh copy of the snapshot for each later
		// value. The snapshot must be taken before the first value is added, or later copies would
		// carry two values. The value object itself is shared across the queries of a round, not
		// copied.
		if(livingSubjectId.size() > 0){
			List<PRPAMT201306UV02QueryByParameter> cloneBeforeChange = cloneList(ret);
			for(int i = 0; i < livingSubjectId.size() ; i++){
				if(i == 0){
					for(int k = 0 ; k < ret.size() ; k++){
						ret.get(k).getParameterList().getLivingSubjectId().add(livingSubjectId.get(i));
					}
				}else{
					List<PRPAMT201306UV02QueryByParameter> cloneToBeAdded = cloneList(cloneBeforeChange);
					for(int k = 0 ; k < cloneToBeAdded.size() ; k++){
						cloneToBeAdded.get(k).getParameterList().getLivingSubjectId().add(livingSubjectId.get(i));
					}
					ret.addAll(cloneToBeAdded);
				}
			}
		}
		
		// With 2 queries from the ids and 3 names, the first name goes into both queries and the
		// snapshot of 2 is copied twice more, giving 6.
		if(livingSubjectName.size() > 0){
			List<PRPAMT201306UV02QueryByParameter> cloneBeforeChange = cloneList(ret);
			for(int i = 0 ; i < livingSubjectName.size() ; i++){
				if(i == 0){
					for(int k = 0 ; k < ret.size() ; k++){
						ret.get(k).getParameterList().getLivingSubjectName().add(livingSubjectName.get(i));
					}
				}else{
					List<PRPAMT201306UV02QueryByParameter> cloneToBeAdded = cloneList(cloneBeforeChange);
					for(int k = 0 ; k < cloneToBeAdded.size() ; k++){
						cloneToBeAdded.get(k).getParameterList().getLivingSubjectName().add(livingSubjectName.get(i));
					}
					ret.addAll(cloneToBeAdded);
				}
			}
		}
		
		if(patientAddress.size() > 0){
			List<PRPAMT201306UV02QueryByParameter> cloneBeforeChange = cloneList(ret);
			for(int i = 0 ; i < patientAddress.size() ; i++){
				if(i == 0){
					for(int k = 0 ; k < ret.size() ; k++){
						ret.get(k).getParameterList().getPatientAddress().add(patientAddress.get(i));
					}
				}else{
					List<PRPAMT201306UV02QueryByParameter> cloneToBeAdded = cloneList(cloneBeforeChange);
					for(int k = 0 ; k < cloneToBeAdded.size() ; k++){
						cloneToBeAdded.get(k).getParameterList().getPatientAddress().add(patientAddress.get(i));
					}
					ret.addAll(cloneToBeAdded);
				}
			}
		}
		
		if(patientTelecom.size() > 0){
			List<PRPAMT201306UV02QueryByParameter> cloneBeforeChange = cloneList(ret);
			for(int i = 0 ; i < patientTelecom.size() ; i++){
				if(i == 0){
					for(int k = 0 ; k < ret.size() ; k++){
						ret.get(k).getParameterList().getPatientTelecom().add(patientTelecom.get(i));
					}
				}else{
					List<PRPAMT201306UV02QueryByParameter> cloneToBeAdded = cloneList(cloneBeforeChange);
					for(int k = 0 ; k < cloneToBeAdded.size() ; k++){
						cloneToBeAdded.get(k).getParameterList().getPatientTelecom().add(patientTelecom.get(i));
					}
					ret.addAll(cloneToBeAdded);
				}
			}
		}
		
		if(patientGender.size() > 0){
			List<PRPAMT201306UV02QueryByParameter> cloneBeforeChange = cloneList(ret);
			for(int i = 0 ; i < patientGender.size() ; i++){
				if(i == 0){
					for(int k = 0 ; k < ret.size() ; k++){
						ret.get(k).getParameterList().getLivingSubjectAdministrativeGender().add(patientGender.get(i));
					}
				}else{
					List<PRPAMT201306UV02QueryByParameter> cloneToBeAdded = cloneList(cloneBeforeChange);
					for(int k = 0 ; k < cloneToBeAdded.size() ; k++){
						cloneToBeAdded.get(k).getParameterList().getLivingSubjectAdministrativeGender().add(patientGender.get(i));
					}
					ret.addAll(cloneToBeAdded);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Deep-copies each query so the copies can be changed without touching the originals. An empty
	 * list gives an empty list.
	 */
	private static List<PRPAMT201306UV02QueryByParameter> cloneList(List<PRPAMT201306UV02QueryByParameter> list){
		List<PRPAMT201306UV02QueryByParameter> ret = new ArrayList<PRPAMT201306UV02QueryByParameter>();
		for(PRPAMT201306UV02QueryByParameter param : list){
			ret.add(cloner.deepClone(param));
		}
		return ret;
	}
	
	
	/**
	 * Returns one copy of the input per expanded name, each holding exactly one name parameter
	 * with one EN. With no names (null or empty), it returns a single copy. The input is not
	 * changed.
	 */
	public static List<PRPAMT201306UV02ParameterList> getQueryCombinations(PRPAMT201306UV02ParameterList query)throws Exception
	{
		List<PRPAMT201306UV02ParameterList> res = new ArrayList<PRPAMT201306UV02ParameterList>();
		
		// backup becomes the template once its names are cleared, and parameterList keeps the
		// names to read. Both are copies, so the caller's list stays intact.
		PRPAMT201306UV02ParameterList backup = cloner.deepClone( query);
		
		PRPAMT201306UV02ParameterList parameterList = cloner.deepClone(backup);
		
		if(parameterList.getLivingSubjectName() == null || parameterList.getLivingSubjectName().size() <= 0)
		{
			res.add(backup);
		}
		else
		{
			// Modify LivingSubjectName
			
			backup.getLivingSubjectName().clear();	
			// Values from all name parameters are pooled, so names from different parameters
			// become separate alternatives rather than being combined. If none of them is a
			// non-null EN, the returned list is empty.
			List<EN> nameList = new ArrayList<EN>();
			for(int i = 0 ; i < parameterList.getLivingSubjectName().size() ; i++){
				PRPAMT201306UV02LivingSubjectName livingSubjectName = parameterList.getLivingSubjectName().get(i);
				nameList.addAll(livingSubjectName.getValue());
			}
			List<EN> names = getNameCombinations(nameList);
			for(int i = 0 ; i < names.size() ; i++){				
				PRPAMT201306UV02ParameterList clone = cloner.deepClone( backup);
				PRPAMT201306UV02LivingSubjectName subjectName = new PRPAMT201306UV02LivingSubjectName();
				subjectName.getValue().add(names.get(i));
				clone.getLivingSubjectName().add(subjectName);
				res.add(clone);
			}
		}
		return res;
	}
	
	private static List<EN> getNameCombinations(List<EN> names) throws Exception
	{
		List<EN> res = new ArrayList<EN>();
		if(names != null){
			for(int i = 0 ; i < names.size(); i++){
				res.addAll(getNameCombinations(names.get(i)));
			}
		}
		return res;
	}
	
	/**
	 * Starts from one bare copy carrying the name's use, null flavor and value. It then multiplies
	 * that copy by each part type in the order given, family, prefix, suffix, so each result holds
	 * one part of each type present. A null name gives an empty list.
	 */
	private static List<EN> getNameCombinations(EN name) throws Exception
	{
		List<EN> res = new ArrayList<EN>();
		if(name != null){
			// Add name
			EN firstName = new EN();
			
			if(name.getUse() != null && name.getUse().size() > 0)
				firstName.getUse().addAll(name.getUse());
			if(name.getNullFlavor() != null && name.getNullFlavor().size() > 0)
				firstName.getNullFlavor().addAll(name.getNullFlavor());
			
			firstName.setValue(name.getValue());
			res.add(firstName);
			
			getNamePart(res, name, EnGiven.class);
			getNamePart(res, name, EnFamily.class);
			getNamePart(res, name, EnPrefix.class);
			getNamePart(res, name, EnSuffix.class);
		}
		return res;
	}
	/**
	 * A type with no parts leaves the list unchanged. The first part is appended in place; each
	 * later part goes onto a fresh copy of the names as they were before. For example, [n] with
	 * given parts G1 and G2 becomes [n+G1, n+G2], and two family parts then make 4.
	 */
	private static <T extends ENXP> void getNamePart(List<EN> nameList, EN name, Class<T> namePartType)throws Exception{
		List<T> parts = getPartNameListFromEN(name, namePartType);
		if(parts != null && parts.size() > 0){
			List<EN> backUp = cloner.deepClone(nameList);
			getNamePartQualifier(nameList, parts.get(0));
			for(int j = 1 ; j < parts.size() ;j++){
				List<EN> clone = cloner.deepClone(backUp);
				getNamePartQualifier(clone, parts.get(j));
				nameList.addAll(clone);
			}
		}
	}
	
	/**
	 * Wraps the part with the factory method for its runtime class and appends it to every name.
	 * With qualifiers it splits instead, one qualifier per copy, so a part with X and Y turns [n]
	 * into [n+part(X), n+part(Y)]. The part's class must be one of the four mapped classes, since
	 * m is invoked without a null check.
	 */
	private static <T extends ENXP> void getNamePartQualifier(List<EN> nameList, T namePart)throws Exception {			
		List<String> qualifiers = namePart.getQualifier();
		Method m = objectFactoryMethods.get(namePart.getClass());
		if(qualifiers != null && qualifiers.size() != 0)
		{
			// The snapshot is taken before appending, so each later qualifier's copies start from
			// the names without this part.
			List<EN> backUp = cloner.deepClone(nameList);
			T namePartClone = cloner.deepClone(namePart);
			namePartClone.getQualifier().clear();
			namePartClone.getQualifier().add(qualifiers.get(0));
			for(int i = 0 ; i < nameList.size() ;i++)
			{
				nameList.get(i).getContent().add((JAXBElement<T>)m.invoke(ObjectFactories.pdqsupplierObjectFactory, namePartClone));
			}
			for(int j = 1 ; j < qualifiers.size() ;j++)
			{
				List<EN> nameListClone = cloner.deepClone(backUp);
				namePartClone = cloner.deepClone(namePart);
				namePartClone.getQualifier().clear();
				namePartClone.getQualifier().add(qualifiers.get(j));
				for(int i = 0 ; i < nameListClone.size() ;i++)
				{
					nameListClone.get(i).getContent().add((JAXBElement<T>)m.invoke(ObjectFactories.pdqsupplierObjectFactory, namePartClone));
				}
				nameList.addAll(nameListClone);
			}
		}
		else
		{
			for(int i = 0 ; i < nameList.size() ;i++)
			{
				nameList.get(i).getContent().add((JAXBElement<T>)m.invoke(ObjectFactories.pdqsupplierObjectFactory, namePart));
			}
		}
	}
	
	/**
	 * Collects, in content order, the values of content elements whose declared type is exactly
	 * clazz, skipping content that is not a JAXBElement. Returns null for a null EN or null
	 * content, and an empty list when nothing matches.
	 */
	private static <T extends ENXP> List<T> getPartNameListFromEN(EN en, Class<T> clazz){
		if(en == null)
			return null;
		List<Serializable> nameContent = en.getContent();
		if(nameContent == null)
			return null;
		
		List<T> res = new ArrayList<T>();
		for(Serializable serializable: nameContent){
			if(serializable instanceof JAXBElement){
				JAXBElement namePart = (JAXBElement)serializable;
				T nameValue = (T)namePart.getValue();
				if(namePart.getDeclaredType().equals(clazz)){
					res.add(nameValue);						
				}
			}
		}
		return res;			
	}
}
