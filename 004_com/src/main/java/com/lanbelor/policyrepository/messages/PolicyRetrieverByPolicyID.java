/*
 * Fetches stored policies whose identifiers match a list of XACML ID references and returns each
 * one as a parsed DOM root element. retrieve gets the rows from retrievedPolicies, which joins the
 * reference values into one comma-separated string. buildFilter places that string in a PRDto
 * field under an equality where clause, and the rows are fetched over a short-lived DtoConnect.
 * The static block registers the DTO creator factory once per class load, before any instance can
 * query.
 */
package com.lanbelor.policyrepository.messages;

import com.lanbelor.xml.reader.XmlReader;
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

public class PolicyRetrieverByPolicyID {
  
  private ArchiveLogMessage l;
  
  static {
    // A registration failure is only printed, so the class still loads and later queries run
    // against whatever state the DTO layer is in.
    try {
      DtoGroupUtil.init(new DtoCreatorFacIDP());
      DtoGroupCreatorFac.registerDtoGroupCreatorFac(new DtoCreatorFacIDP());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
   public PolicyRetrieverByPolicyID(ArchiveLogMessage l){
      this.l = l;
      
    }

	public List<Element> retrieve(List<IdReferenceType> policyIdReferences) throws Exception {
		ArrayList<PRDto> li = retrievedPolicies(policyIdReferences);
		
		// convert to xacml
	  XmlReader reader = new XmlReader();
	  List<Element> returnList = new LinkedList<Element>();

	  // Rows are parsed in fetch order with no per-row catch, so the first unreadable policy
	  // aborts the whole call.
	  for (int i =0; i < li.size(); i++) {
	    ByteArrayInputStream is = new ByteArrayInputStream(li.get(i).getPolicy());
	  	Document doc = reader.read(is);
	  	Element el = doc.getDocumentElement();
	  	returnList.add(el);
	  }
	  
	  return returnList;
  }
	
	private ArrayList<PRDto> retrievedPolicies(List<IdReferenceType> policyIdReferences) throws Exception{

		// For values a and b the string becomes "a,b," with a trailing comma; an empty reference
		// list yields an empty string, which is passed on unchecked.
		String idList = "";
		for (int i = 0; i < policyIdReferences.size(); i++) {
			IdReferenceType id = policyIdReferences.get(i);
			idList += id.getValue()+",";
		}
		
		Filter f = buildFilter(1, idList);
    DtoConnect c = new DtoConnect();
    try {
      c.create(2);
      return new com.melvitro.dto.base.connect.DtoSqlFetcher(c, f).all();
    } finally {
      // Runs even when the fetch throws, so the connection is released on every path.
      c.remove();
    }
  }
	 
  private Filter buildFilter(int tag,String idSOrList) throws Exception {
    PRDtoHandle handle = new PRDtoHandle();
    PRDto dto = new PRDto();
    dto.setDtoValueFast(tag, idSOrList);
    //create the filter
    Filter f = new Filter();
    
    Filter.addWhere(handle, dto, f.createFetchResultAndRelation(handle), null, false, true, "=");

    return f;
  }
}
