package com.lanbelor.sts.handler.base;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.security.handler.AssertionValidationHandler;
import com.lanbelor.susi.security.handler.WSTBaseExecutionHandler;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.melvitro.dto.susi.DtoDSService;

/**
 * This is the  base handler for all sts handlers
 *
 */
public abstract class STSBaseHandler extends WSTBaseExecutionHandler<STSTransactionInstance> {


    private DtoDSService stsDs = null;
    private DtoDSService trsDs = null;
    private DtoDSService papDs = null;
    private PixV3ClientResource pixClient = null;

    private CodeItem bppcCode = null;

    /** {@inheritDoc} **/
    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();

        // All collaborators are resolved once when the class loads. The getters below return them
        // as stored and do no checks, so callers must handle an absent value. Only bppcCodeNN
        // checks for one.
        stsDs = (DtoDSService) handler().filter().resolveHierarchical("DtoDatasourceSTS", "DtoDatasource");
        trsDs = (DtoDSService) handler().filter().resolveHierarchical("DtoDatasourceTRS", "DtoDatasource");
        papDs = (DtoDSService) handler().filter().resolveHierarchical("DtoDatasourcePAP", "DtoDatasource");
        pixClient = (PixV3ClientResource) handler().filter().resolveHierarchical("PixClient");
        bppcCode = (CodeItem) handler().filter().resolveHierarchical("bppcCode");
    }




	/**
	 * Check if an assertion from the reference target shall be validated
	 *
	 * @param assertionFromTarget the validation target in the reference header
	 * @param targetAssertionMustBeWSEEAssertion if the target assertion must also be a WSSE Assertion (transported in the header)
	 * @return boolean
	 */
	protected boolean checkNeedValidation(STSTransactionInstance trans, WrappedSAMLAssertion assertionFromTarget, boolean targetAssertionMustBeWSEEAssertion) throws SException {
		// The header container is looked up by the target's ID. A null result means the assertion
		// was not carried in the security header.
		WrappedSAMLAssertion wAHeader = trans.assertionContainerNN().assertion4ID(assertionFromTarget.assertionID());
		// When the target must also be a header assertion, a missing header copy is rejected as
		// WST_InvalidRequest.
		if (targetAssertionMustBeWSEEAssertion && wAHeader == null) {
			throw new InternalExternalException(new SException(SExceptionInfoSTS.AssertionFromReferenceTargetNotEqualWSSEHeaderAssertion, trans.location() +"/"+getName()), SExceptionInfoWST.WST_InvalidRequest);
		}
		// The valid flag decides this on its own. Even when the same assertion also came in the
		// header, an unvalidated target is still validated, and the duplicate transport is only
		// logged as an error.
		if (assertionFromTarget.valid() == false) {
			if (wAHeader==null)
				trans.stl().debug("checkNeedValidation The assertion with the ID:"+assertionFromTarget.assertionID()+", is not validated - validate now ");
			else
				trans.stl().error("checkNeedValidation - The assertion with the ID:"+assertionFromTarget.assertionID()+", was transported in the header and in the reference target (cancel, renew, validate etc) - validate reference target assertion now. The client should use a SecurityTokenReference instead of transporting the assertion twice in one message");

			return true;
		} else {
			trans.stl().debug("The assertion with the ID:"+assertionFromTarget.assertionID()+", is already validated - do not validate twice");
			return false;
		}
	}

	/**
	 * Validate the given assertion.
	 *
	 * @param trans - the current transaction
	 * @param assertionToValidate - The assertion that should be validated
	 * @throws SException exception
	 */
	protected void validateTargetAssertion(STSTransactionInstance trans, WrappedSAMLAssertion assertionToValidate) throws SException {

		trans.stl().debug("validateTargetAssertion - The assertion with the ID:"+assertionToValidate.assertionID()+" was not validated in the security header - start to validate" );

		// Validation is delegated to the AssertionValidationHandler that already ran in this
		// transaction. If no such handler ran, the request fails with WST_RequestFailed.
		AssertionValidationHandler validationHandler = (AssertionValidationHandler) trans.executedHandler(AssertionValidationHandler.class);

		if (validationHandler == null) {
			throw new InternalExternalException(new SException(SExceptionInfoSTS.NOAssertionValidationHandlerFoundInExecutedHandlers, "validateTargetAssertion - unable to validate the assertion provided " , trans.location() + "/" + getName()), SExceptionInfoWST.WST_RequestFailed);
		}
		// The log part opened here is closed in the finally block, so it stays balanced even when
		// validation throws.
		trans.stl().startPart(getClass(), "validateAssertion");
		trans.stl().debug("validateTargetAssertion - start to validate the assertion with validation handler :"+validationHandler.getName());
		try {
			validationHandler.validateOneAssertion(trans, assertionToValidate);
		} finally {
			trans.stl().stopActPart();
		}

	}






    /**
     * Returns the {@link DtoDSService} for the STS Funktions. </br>
     * @return the datasource to resolve {@link DtoDSService}
     */
    public DtoDSService datasourceSTS() {
    	return stsDs;
    }

    /**
     * Returns the {@link DtoDSService} for the TRS Funktions. </br>
     * @return the datasource to resolve {@link DtoDSService}
     */
    public DtoDSService datasourceTRS() {
    	return trsDs;
    }

    /**
     * Returns the {@link DtoDSService} for the PAP Funktions. </br>
     * @return the datasource to resolve {@link DtoDSService}
     */
    public DtoDSService datasourcePAP() {
    	return papDs;
    }

    /**
     * Returns the {@link PixV3ClientResource} for the resolution of the PatId against a PIX Mgr. </br>
     * @return the pixClient to use for the patId resolution
     */
    public PixV3ClientResource pixClient() {
    	return pixClient;
    }

    /**
     * Returns the code for the bppc doc types. </br>
     * @return the code of bppc to use
     */
    public CodeItem bppcCode() {
    	return bppcCode;
    }

    /**
     * Returns the code for the bppc doc types. </br>
     * @return the code of bppc to use
     * @throws SException if no bppcCode is configured
     */
    public CodeItem bppcCodeNN() throws SException {
        // Use this when a missing bppcCode must stop processing, and use bppcCode() when null is
        // acceptable.
        if ( bppcCode == null)
            throw new SException(SExceptionInfoSTS.UnexpectedError, "no bppcCode configured", handler().buildCfgHierarchyInfo());
    	return bppcCode;
    }
}
