package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extractor useful to extract information from HL7 SOAP contents without fully unmarshalling the contents.
 */
public class SoapExtractor {
	
	/**
	 * extract patient ids from a message (typically a soap)
	 * 
	 * @param doc - the input document parsed into a Document
	 * 
	 */
	public static List<II> extractPatientGroupedIds(Element doc){
		List<II> ret = new ArrayList<II>();
		if(doc != null){
			// getElementsByTagName finds "patient" at any depth and matches case-sensitively,
			// unlike getChildElements, which looks only at direct children and ignores case.
			NodeList pids = doc.getElementsByTagName("patient");
			for(int i = 0; i < pids.getLength(); i++){
				Element curr_pid = (Element) pids.item(i);
				// patient ids
				List<II> patientIds = extractPatientIds(curr_pid);
				// The result order is each patient's own ids, then that patient's asOtherIDs ids,
				// and finally all donor ids. Duplicates are kept.
				ret.addAll(patientIds);
				// as other ids
				List<II> asOtherIds = extractPatientAsOtherIds(curr_pid);
				ret.addAll(asOtherIds);
			}
			// get prior registered roles
			List<II> donorIds = extractDonorIds(doc);
			ret.addAll(donorIds);
		}
		return ret;
	}
	
	/**
	 * extract patient ids from <patient> node child
	 * 
	 * @param patient_elem - the patient node
	 */
	public static List<II> extractPatientIds(Element patient_elem){
		List<II> ret = new ArrayList<II>();
		if(patient_elem != null){
			List<Element> list_ids = getChildElements(patient_elem,"id");
			for(Element curr_id : list_ids){
				// By the DOM standard, getAttribute returns an empty string rather than null when
				// the attribute is missing.
				II ii = IdentifierCreator.createIdentifier(curr_id.getAttribute("root"), curr_id.getAttribute("extension"), curr_id.getAttribute("assigningAuthorityName"));
				ret.add(ii);
			}
		}
		return ret;
	}
	
	/**
	 * extract asOtherIDs ids from <patient> node child
	 * 
	 * @param patient_elem - the patient node
	 */
	public static List<II> extractPatientAsOtherIds(Element patient_elem){
		List<II> ret = new ArrayList<II>();
		if(patient_elem != null){
			List<Element> child_patient_person_list = getChildElements(patient_elem,"patientPerson");
			if(child_patient_person_list != null && child_patient_person_list.size() > 0){
				Element pat_pers = child_patient_person_list.get(0);   // only the first patientPerson is read
				List<Element> child_as_other_ids_list = getChildElements(pat_pers, "asOtherIDs");
				for(Element as_other_ids : child_as_other_ids_list){
					List<Element> child_ids_list = getChildElements(as_other_ids, "id");
					for(Element id : child_ids_list){
						II ii = IdentifierCreator.createIdentifier(id.getAttribute("root"), id.getAttribute("extension"), id.getAttribute("assigningAuthorityName"));
						ret.add(ii);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * extract donor ids from <priorRegisteredRole> node children
	 * 
	 * @param doc - the input document
	 */
	public static List<II> extractDonorIds(Element doc){
		List<II> ret = new ArrayList<II>();
		if(doc != null){
			// priorRegisteredRole elements are matched at any depth, and only their direct "id"
			// children are read.
			NodeList priorRegRoleList = doc.getElementsByTagName("priorRegisteredRole");
			for(int i=0; i < priorRegRoleList.getLength(); i++){
				Element priorRegRole = (Element) priorRegRoleList.item(i);
				List<Element> child_ids_list = getChildElements(priorRegRole, "id");
				for(Element id : child_ids_list){
					II ii = IdentifierCreator.createIdentifier(id.getAttribute("root"), id.getAttribute("extension"), id.getAttribute("assigningAuthorityName"));
					ret.add(ii);
				}
			}
		}
		return ret;
	}
	
	/**
	 * extract message id (top-level node) and ack target ids
	 * 
	 * @param doc - the incoming document
	 */
	public static List<String> extractMessageIds(Element doc){
		// doc must not be null, because getFirstChildElement dereferences it. If doc has no
		// element child, the helper lookups get null and the result is empty.
		List<String> ret = new ArrayList<String>();
		
		Element firstChildElement = getFirstChildElement(doc);
		// top-level id
		List<Element> top_ids = getChildElements(firstChildElement, "id");
		for(Element top_id : top_ids){
			// Only the extension is collected; the root of the id is not read.
			ret.add(top_id.getAttribute("extension"));
		}
		// acknowledgement target ids
		List<Element> ack_nodes = getChildElements(firstChildElement, "acknowledgement");
		for(Element ack : ack_nodes){
			List<Element> target_msg_list = getChildElements(ack, "targetMessage");
			for(Element target_msg : target_msg_list){
				List<Element> target_ids = getChildElements(target_msg, "id");
				for(Element target_id : target_ids){
					ret.add(target_id.getAttribute("extension"));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Get child elements by name
	 * 
	 * @param elt - the parent element
	 * @param elementName - the child element name
	 */
	private static List<Element> getChildElements(Element elt, String elementName){
		List<Element> ret = new ArrayList<Element>();
		if(elt != null && elementName != null){
			NodeList child_nodes = elt.getChildNodes();
			for(int k = 0; k < child_nodes.getLength(); k++){
				if(child_nodes.item(k) instanceof Element){
					// The comparison ignores case and uses the qualified node name, so a prefixed
					// name such as "hl7:id" does not match "id".
					if(elementName.equalsIgnoreCase(child_nodes.item(k).getNodeName())){
						ret.add((Element)child_nodes.item(k));
					}
				}
			}
		}
		return ret;
	}
	
	 /**
	  * Skips text and comment nodes, such as whitespace, and returns null when no element child
	  * exists. node must not be null.
	  */
	 public static Element getFirstChildElement(Node node) {
         Node n = node.getFirstChild();
         while ( n!=null && n.getNodeType()!=Node.ELEMENT_NODE )
           n = n.getNextSibling();

         return (Element)n;
	}

}
