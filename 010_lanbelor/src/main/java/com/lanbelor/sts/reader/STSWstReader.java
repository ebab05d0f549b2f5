/*
 * Reads claims and referenced SAML assertions out of a WS-Trust request for the security token
 * service. The constructor takes a shared attribute container from the transaction data and
 * records the request's created and expires values in it. Each claim getter then looks up one
 * claim under the configured dialect, keeps the result in a field and, except for communities,
 * also writes it into that container. The four assertion getters take a referenced object from the
 * request and resolve it through a second cached container, turning lookup failures into
 * exceptions with an invalid-request code.
 */
package com.lanbelor.sts.reader;

import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.SAMLObjectNotFoundException;
import com.lanbelor.saml.SAMLObjectOfWrongTypeFoundException;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.susi.security.wst.WSTBaseRSTReader;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.wstrust.GeneralWSTrustException;
import com.lanbelor.wstrust.claims.ClaimType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class STSWstReader extends WSTBaseRSTReader
{
	
	/**
	 * Key under which the value resolver and the transaction instance both ask the transaction
	 * data for a reader, each passing a handler that constructs one.
	 */
	public final static String STORE_KEY = "WSTReader";

	/**
	 * Each claim field stays null until its getter first runs; a null lookup result is not kept,
	 * so a later call looks the claim up again.
	 */
	private String requestedRole = null;
	private String dialect = null;
	private String patientID = null;
	private String callingService = null;
	private String callingAction = null;
	private String callingFacade = null;
	private List<String> communities = null;
	/**
	 * Attribute container fetched in the constructor; the getters for requested role, patient ID,
	 * calling service, action and facade write their values into it, each under its own key.
	 */
	private SAMLAttributeValueResourceContainer container;
	
	

	public STSWstReader(SusiSoapTransactionData data, STL stl, String location, String dialect) throws SException {
		super(data, stl, location);
		
		this.dialect = dialect;
		
		// The container must already be cached under this name before the reader is built;
		// otherwise construction fails with an SException and no reader is created.
		container = (SAMLAttributeValueResourceContainer) data.getCachedObject("SAMLAttributeResourceContainer");
		if(container == null)
			throw new SException(SExceptionInfoSTS.SAMLAttributeValueResourceContainerIsNull, 
					"NO SAMLAttributeResourceContainer was passed to the STSWstReader", location); 
		
		// created() and expires() come from the base reader, so these two entries are in the
		// container as soon as the reader exists, before any claim getter runs.
		container.put("WstCreated", created());	
		container.put("WstExpires", expires());
		
	}

	/** get the role which is requested in the RST */

	public String requestedRole() throws SException {
		if (requestedRole == null)
			{
			// The claim URI is the dialect plus a fixed suffix: a dialect of urn:example:claims
			// gives urn:example:claims:requested-role. The lookup gets true as the mandatory flag
			// together with this getter's own error info.
			requestedRole = getWSTClaimType(toURI(dialect + ":requested-role"), dialect, true, SExceptionInfoSTS.UnableToGetRequestedRoleFromRST);
			container.put("WstRqRole", requestedRole);
			stl().trace("STSWstReader - requestedRole is '" + requestedRole + "'");
			}
		return requestedRole;
	}

	/** get the patient ID */
	
	public String patientID() throws SException {
		if (patientID == null)
			{
			patientID = getWSTClaimType(toURI(dialect + ":patient-id"), dialect, true, SExceptionInfoSTS.UnableToGetPatientIDFromRST);
			container.put("RSTPatientID", patientID);
			// Unlike the other getters, the patient ID goes through sensitiveData before it is
			// traced.
			stl().trace("STSWstReader - patientID is '" + stl().sensitiveData(patientID) + "'");
			}
		return patientID;
	}

	/** get the calling service */

	public String callingService() throws SException {
		if (callingService == null)
			{
			callingService = getWSTClaimType(toURI(dialect + ":calling-service"), dialect, true, SExceptionInfoSTS.UnableToGetCallingServiceFromRST);
			container.put("RSTCallingService", callingService);
			stl().trace("STSWstReader - callingService is '" + callingService + "'");
			}
		return callingService;
	}

	/** get the calling action */

	public String callingAction() throws SException {
		if (callingAction == null)
			{
			callingAction = getWSTClaimType(toURI(dialect + ":action"), dialect, true, SExceptionInfoSTS.UnableToGetCallingActionFromRST);
			container.put("RSTCallingAction", callingAction);
			stl().trace("STSWstReader - callingAction is '" + callingAction + "'");
			}
		return callingAction;
	}
	
	
	
	/** get the requested communities, an empty list if the RST has none */

	public List<String> communitiesRequested() throws SException {
		if (communities == null)
			{
			ClaimType objClaimType;
			try
				{
				// This three-argument lookup, with false as the mandatory flag, returns the raw
				// claim; a missing claim is handled by the null check below, and a
				// GeneralWSTrustException is reported as an invalid request.
				objClaimType = getWSTClaimType(toURI(dialect + ":communities"), dialect, false);
				}
			catch (GeneralWSTrustException e)
				{
				throw new InternalExternalException(
						new SException(SExceptionInfoSTS.UnableToGetCommunitiesFromRST, location(), e),
						SExceptionInfoWST.WST_InvalidRequest);
				}
			
			String communitiesStr = null;
			// Both the claim and its value must be present before the string is split by
			// SUtil.str2List. Otherwise the result is an empty list and the trace shows null.
			if(objClaimType != null && objClaimType.getValue() != null)
				{
				communitiesStr = objClaimType.getValue().getValue();
				communities = SUtil.str2List(communitiesStr);
				}
			else
				communities = new ArrayList<String>(0);
			
			stl().trace("STSWstReader - communities is '" + communitiesStr + "'");
			}
		return communities;
	}
	
	public String callingFacade() throws SException {
		if (callingFacade == null)
			{
			callingFacade = getWSTClaimType(toURI(dialect + ":calling-facade"), dialect, true, SExceptionInfoSTS.UnableToGetCallingFacadeFromRST);
			container.put("RSTCallingFacade", callingFacade);
			stl().trace("STSWstReader - callingFacade is '" + callingFacade + "'");
			}
		return callingFacade;
	}
	
	public WrappedSAMLAssertion getCancelAssertion() throws SException
	{
		Object obj;
		try
			{
			// Extracts the referenced object from the request, takes the assertion container from
			// the transaction data and resolves the reference there. A missing target, or one that
			// is not an assertion, becomes an InternalExternalException with an invalid-request
			// code.
			obj = SAML2Utilities.getWSTCancelAssertion(getRst());
			SAMLAssertionContainer assertionContainer = (SAMLAssertionContainer) data().getCachedObject("SAMLAssertionContainer");
			
			if(assertionContainer == null)
				throw new SException(SExceptionInfoWSSE.SAMLAssertionContainerIsNull, location());
			
			return assertionContainer.getReferencedAssertion(obj, stl());
			
			}
		catch (SAMLObjectNotFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.NOCancelTargetInCancelRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}
		catch (SAMLObjectOfWrongTypeFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.CancelTargetNotOfTypeAssertionInRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}

		
	}
	
	public WrappedSAMLAssertion getRenewAssertion() throws SException
	{
		Object obj;
		try
			{
			// Follows the cancel flow; only the extraction call and the error codes differ.
			obj = SAML2Utilities.getWSTRenewAssertion(getRst());
			SAMLAssertionContainer assertionContainer = (SAMLAssertionContainer) data().getCachedObject("SAMLAssertionContainer");
			
			if(assertionContainer == null)
				throw new SException(SExceptionInfoWSSE.SAMLAssertionContainerIsNull, location());
			
			return assertionContainer.getReferencedAssertion(obj, stl());
			
			}
		catch (SAMLObjectNotFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.NORenewTargetInCancelRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}
		catch (SAMLObjectOfWrongTypeFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.RenewTargetNotOfTypeAssertionInRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}

		
	}
	
	
	public WrappedSAMLAssertion getActAsAssertion() throws SException
	{
		Object obj;
		try
			{
			// Resolved the same way; a request with no act-as element is reported as invalid.
			obj = SAML2Utilities.getWSTActAsAssertion(getRst());
			SAMLAssertionContainer assertionContainer = (SAMLAssertionContainer) data().getCachedObject("SAMLAssertionContainer");
			
			if(assertionContainer == null)
				throw new SException(SExceptionInfoWSSE.SAMLAssertionContainerIsNull, location());
			
			return assertionContainer.getReferencedAssertion(obj, stl());
			
			}
		catch (SAMLObjectNotFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.NOActAsFoundInRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}
		catch (SAMLObjectOfWrongTypeFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.ActAsNotOfTypeAssertionInRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}

		
	}	
	
	
	public WrappedSAMLAssertion getValidateAssertion() throws SException
	{
		Object obj;
		try
			{
			// Resolved the same way as the cancel target.
			obj = SAML2Utilities.getWSTValidateAssertion(getRst());
			SAMLAssertionContainer assertionContainer = (SAMLAssertionContainer) data().getCachedObject("SAMLAssertionContainer");
			
			if(assertionContainer == null)
				throw new SException(SExceptionInfoWSSE.SAMLAssertionContainerIsNull, location());
			
			return assertionContainer.getReferencedAssertion(obj, stl());
			
			}
		catch (SAMLObjectNotFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.NOValidateTargetInValidateRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}
		catch (SAMLObjectOfWrongTypeFoundException e)
			{
			throw new InternalExternalException(new SException(SExceptionInfoWST.ValidateTargetNotOfTypeAssertionInRST, location(), e), SExceptionInfoWST.WST_InvalidRequest);
			}

		
	}		

	
	
	/**
	 * Wraps URISyntaxException in an SException with the parser message and this reader's
	 * location, so callers only have to handle SException.
	 */
	private URI toURI(String uriValue) throws SException {
		try {
			return new URI(uriValue);
		} catch (URISyntaxException e) {
			throw new SException(SExceptionInfoWST.NOValidURIFormat, e.getMessage(), location(), e);
		}
	}

}
