/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the STS error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoSTS extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoSTS AssertionFromReferenceTargetNotEqualWSSEHeaderAssertion = new SExceptionInfoSTS(STLLevel.ERROR, "Assertion From Reference Target Not Equal WSSEHeader Assertion", "STS-AssertionFromReferenceTargetNotEqualWSSEHeaderAssertion");
	public static final SExceptionInfoSTS ClaimsProcessingError = new SExceptionInfoSTS(STLLevel.ERROR, "Claims Processing Error", "STS-ClaimsProcessingError");
	public static final SExceptionInfoSTS CommunityEndpointIsNull = new SExceptionInfoSTS(STLLevel.ERROR, "Community Endpoint Is Null", "STS-CommunityEndpointIsNull");
	public static final SExceptionInfoSTS ContactTypeValueSetIsNull = new SExceptionInfoSTS(STLLevel.ERROR, "Contact Type Value Set Is Null", "STS-ContactTypeValueSetIsNull");
	public static final SExceptionInfoSTS DTODS_PAP_IS_NULL = new SExceptionInfoSTS(STLLevel.ERROR, "DTODS PAP IS NULL", "STS-DTODS_PAP_IS_NULL");
	public static final SExceptionInfoSTS DTODS_TRS_IS_NULL = new SExceptionInfoSTS(STLLevel.ERROR, "DTODS TRS IS NULL", "STS-DTODS_TRS_IS_NULL");
	public static final SExceptionInfoSTS DeleteDaemonCanNotGetDatasourceService = new SExceptionInfoSTS(STLLevel.ERROR, "Delete Daemon Can Not Get Datasource Service", "STS-DeleteDaemonCanNotGetDatasourceService");
	public static final SExceptionInfoSTS EncodingException = new SExceptionInfoSTS(STLLevel.ERROR, "Encoding Exception", "STS-EncodingException");
	public static final SExceptionInfoSTS FailedSemanticValidation = new SExceptionInfoSTS(STLLevel.ERROR, "Failed Semantic Validation", "STS-FailedSemanticValidation");
	public static final SExceptionInfoSTS FailedSignatureValidation = new SExceptionInfoSTS(STLLevel.ERROR, "Failed Signature Validation", "STS-FailedSignatureValidation");
	public static final SExceptionInfoSTS HPDProcessingError = new SExceptionInfoSTS(STLLevel.ERROR, "HPDProcessing Error", "STS-HPDProcessingError");
	public static final SExceptionInfoSTS InvalidArtifactPatientContent = new SExceptionInfoSTS(STLLevel.ERROR, "Invalid Artifact Patient Content", "STS-InvalidArtifactPatientContent");
	public static final SExceptionInfoSTS MandatorAndPatientIdentifierEquals = new SExceptionInfoSTS(STLLevel.ERROR, "Mandator And Patient Identifier Equals", "STS-MandatorAndPatientIdentifierEquals");
	public static final SExceptionInfoSTS MaximumNumberOfReNewalsReached = new SExceptionInfoSTS(STLLevel.ERROR, "Maximum Number Of Re Newals Reached", "STS-MaximumNumberOfReNewalsReached");
	public static final SExceptionInfoSTS NOAssertionValidationHandlerFoundInExecutedHandlers = new SExceptionInfoSTS(STLLevel.ERROR, "NOAssertion Validation Handler Found In Executed Handlers", "STS-NOAssertionValidationHandlerFoundInExecutedHandlers");
	public static final SExceptionInfoSTS NOValidCXPatID = new SExceptionInfoSTS(STLLevel.ERROR, "NOValid CXPat ID", "STS-NOValidCXPatID");
	public static final SExceptionInfoSTS NOValidURIFormat = new SExceptionInfoSTS(STLLevel.ERROR, "NOValid URIFormat", "STS-NOValidURIFormat");
	public static final SExceptionInfoSTS PatIDDomainOfRSTDoesNotMatchConfiguredPatIdDomain = new SExceptionInfoSTS(STLLevel.ERROR, "Pat IDDomain Of RSTDoes Not Match Configured Pat Id Domain", "STS-PatIDDomainOfRSTDoesNotMatchConfiguredPatIdDomain");
	public static final SExceptionInfoSTS PatIDOfWSTDoesNotMatchPatIDOfAssertion = new SExceptionInfoSTS(STLLevel.ERROR, "Pat IDOf WSTDoes Not Match Pat IDOf Assertion", "STS-PatIDOfWSTDoesNotMatchPatIDOfAssertion");
	public static final SExceptionInfoSTS PixClientIsNull = new SExceptionInfoSTS(STLLevel.ERROR, "Pix Client Is Null", "STS-PixClientIsNull");
	public static final SExceptionInfoSTS ProxyRestrictionCountFromAssertionIsNullUnableToRenew = new SExceptionInfoSTS(STLLevel.ERROR, "Proxy Restriction Count From Assertion Is Null Unable To Renew", "STS-ProxyRestrictionCountFromAssertionIsNullUnableToRenew");
	public static final SExceptionInfoSTS ProxyRestrictionFromAssertionIsNullUnableToRenew = new SExceptionInfoSTS(STLLevel.ERROR, "Proxy Restriction From Assertion Is Null Unable To Renew", "STS-ProxyRestrictionFromAssertionIsNullUnableToRenew");
	public static final SExceptionInfoSTS ReceivedMultipleIDs4OneCommunityFromPIX = new SExceptionInfoSTS(STLLevel.ERROR, "Received Multiple IDs4One Community From PIX", "STS-ReceivedMultipleIDs4OneCommunityFromPIX");
	public static final SExceptionInfoSTS RoleDoesNotExistsInSchemeSet = new SExceptionInfoSTS(STLLevel.ERROR, "Role Does Not Exists In Scheme Set", "STS-RoleDoesNotExistsInSchemeSet");
	public static final SExceptionInfoSTS SAMLAttributeValueResourceContainerIsNull = new SExceptionInfoSTS(STLLevel.ERROR, "SAMLAttribute Value Resource Container Is Null", "STS-SAMLAttributeValueResourceContainerIsNull");
	public static final SExceptionInfoSTS STSEnforcementDeny = new SExceptionInfoSTS(STLLevel.ERROR, "STSEnforcement Deny", "STS-STSEnforcementDeny");
	public static final SExceptionInfoSTS STSMultiplePoliciesFoundInBPPC = new SExceptionInfoSTS(STLLevel.ERROR, "STSMultiple Policies Found In BPPC", "STS-STSMultiplePoliciesFoundInBPPC");
	public static final SExceptionInfoSTS STSNOPolicyFoundInBPPC = new SExceptionInfoSTS(STLLevel.ERROR, "STSNOPolicy Found In BPPC", "STS-STSNOPolicyFoundInBPPC");
	public static final SExceptionInfoSTS UnableToAccessConfigEntry = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Access Config Entry", "STS-UnableToAccessConfigEntry");
	public static final SExceptionInfoSTS UnableToConvertPolicyByteDataToXML = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Convert Policy Byte Data To XML", "STS-UnableToConvertPolicyByteDataToXML");
	public static final SExceptionInfoSTS UnableToCreateDateFromGivenConfigString = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Create Date From Given Config String", "STS-UnableToCreateDateFromGivenConfigString");
	public static final SExceptionInfoSTS UnableToGenerateArtifact = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Generate Artifact", "STS-UnableToGenerateArtifact");
	public static final SExceptionInfoSTS UnableToGetCallingActionFromRST = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Get Calling Action From RST", "STS-UnableToGetCallingActionFromRST");
	public static final SExceptionInfoSTS UnableToGetCallingFacadeFromRST = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Get Calling Facade From RST", "STS-UnableToGetCallingFacadeFromRST");
	public static final SExceptionInfoSTS UnableToGetCallingServiceFromRST = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Get Calling Service From RST", "STS-UnableToGetCallingServiceFromRST");
	public static final SExceptionInfoSTS UnableToGetCommunitiesFromRST = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Get Communities From RST", "STS-UnableToGetCommunitiesFromRST");
	public static final SExceptionInfoSTS UnableToGetPatientIDFromRST = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Get Patient IDFrom RST", "STS-UnableToGetPatientIDFromRST");
	public static final SExceptionInfoSTS UnableToGetRequestedRoleFromRST = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Get Requested Role From RST", "STS-UnableToGetRequestedRoleFromRST");
	public static final SExceptionInfoSTS UnableToInitTransactionInstanze = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Init Transaction Instanze", "STS-UnableToInitTransactionInstanze");
	public static final SExceptionInfoSTS UnableToParseAuthnRequest = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Parse Authn Request", "STS-UnableToParseAuthnRequest");
	public static final SExceptionInfoSTS UnableToPerformThreadedProcessing = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Perform Threaded Processing", "STS-UnableToPerformThreadedProcessing");
	public static final SExceptionInfoSTS UnableToResolveValue = new SExceptionInfoSTS(STLLevel.ERROR, "Unable To Resolve Value", "STS-UnableToResolveValue");
	public static final SExceptionInfoSTS UnexpectedError = new SExceptionInfoSTS(STLLevel.ERROR, "Unexpected Error", "STS-UnexpectedError");
	public static final SExceptionInfoSTS UnknownRequestedCommunity = new SExceptionInfoSTS(STLLevel.ERROR, "Unknown Requested Community", "STS-UnknownRequestedCommunity");
	public static final SExceptionInfoSTS UserNotActive = new SExceptionInfoSTS(STLLevel.ERROR, "User Not Active", "STS-UserNotActive");

	public SExceptionInfoSTS(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
