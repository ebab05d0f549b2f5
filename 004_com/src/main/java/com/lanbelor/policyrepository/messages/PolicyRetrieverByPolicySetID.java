/*
 * Does the same lookup as PolicyRetrieverByPolicyID but for policy-set references: the reference
 * values are joined into one comma-separated string, filtered through a PRDto field and fetched
 * over a DtoConnect. Each stored policy is then parsed into a DOM root element. Unlike that class,
 * an empty reference list is rejected before any connection is opened, and parse failures are
 * wrapped with a fixed message. The where clause's operator is chosen from ServerXUAConfiguration.
 */
package com.lanbelor.policyrepository.messages;

import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.dto.base.DtoGroupUtil;
import com.melvitro.dto.base.connect.DtoConnect;
import com.melvitro.dto.base.connect.DtoSqlFetcher;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;
import com.melvitro.dto.creator.DtoCreatorFacIDP;
import com.melvitro.dto.filter.Filter;
import com.melvitro.dto.pki.PRDto;
import com.melvitro.dto.pki.PRDtoHandle;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.opensaml.xacml.policy.IdReferenceType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PolicyRetrieverByPolicySetID {
  
  private ArchiveLogMessage l;
  
  static {
    try {
      DtoGroupUtil.init(new DtoCreatorFacIDP());
      DtoGroupCreatorFac.registerDtoGroupCreatorFac(new DtoCreatorFacIDP());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
   public PolicyRetrieverByPolicySetID(ArchiveLogMessage l){
      this.l = l;
      
    }

	public List<Element> retrieve(List<IdReferenceType> policyIdReferences) throws Exception {
		ArrayList<PRDto> li = retrievedPolicies(policyIdReferences);
		
		// convert to xacml
	  XmlReader reader = new XmlReader();
	  List<Element> returnList = new LinkedList<Element>();

	  // A policy that fails to parse is printed and the retrieval throws, so no list with fewer
	  // elements than fetched rows is returned.
	  for (int i =0; i < li.size(); i++) {
	  	ByteArrayInputStream is = null;
	  	try {
		    is = new ByteArrayInputStream(li.get(i).getPolicy());
		  	Document doc = reader.read(is);
		  	Element el = doc.getDocumentElement();
		  	returnList.add(el);
	  	} catch (Throwable e) {
	  		e.printStackTrace();
	  		System.out.println("THE BYTE ARRAY IS: "+String.valueOf(is));
	  		throw new Exception("A stored policy could not be parsed", e);
	  	}
	  }
	  
	  return returnList;
  }
	
	private ArrayList<PRDto> retrievedPolicies(List<IdReferenceType> policyIdReferences) throws Exception{

		String idList = "";
		for (int i = 0; i < policyIdReferences.size(); i++) {
			IdReferenceType id = policyIdReferences.get(i);
			// Each value gets a trailing comma, so any non-empty list yields a non-blank string
			// even when its values are empty; only an empty list reaches buildFilter as "".
			idList += id.getValue()+",";
		}
		
		Filter f = buildFilter(1, idList);
    DtoConnect c = new DtoConnect();
    try {
      c.create(2);
      return new com.melvitro.dto.base.connect.DtoSqlFetcher(c, f).all();
    } finally {
      // Runs even when create or the fetch throws, releasing the connection.
      c.remove();
    }
  }
	 
	private Filter buildFilter(int tag,String idSOrList) throws Exception {
  	// Checked before the DTO or connection exist, so an empty list costs no database work.
  	if (idSOrList == null || idSOrList.trim().length() == 0) {
  		throw new Exception("No PolicySet IDs found in the policy repository");
  	}
    PRDtoHandle handle = new PRDtoHandle();
    PRDto dto = new PRDto();
    dto.setDtoValueFast(tag, idSOrList);
    //create the filter
    Filter f = new Filter();

    // the comparison operator depends on whether like queries are allowed
    if (ServerXUAConfiguration.getInstance().allowLikeQueries()) {
      Filter.addWhere(handle, dto, f.createFetchResultAndRelation(handle), null, false, true, null);
    } else {
    	Filter.addWhere(handle, dto, f.createFetchResultAndRelation(handle), null, false, true, "=");
    }

    return f;
  }
}
