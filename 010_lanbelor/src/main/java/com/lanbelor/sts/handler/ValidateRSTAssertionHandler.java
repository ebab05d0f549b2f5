/*
 * Answers a WS-Trust validate request with a valid or invalid status for the target assertion. If
 * the transaction already holds exceptions, an invalid status is produced only when the same
 * assertion ID was validated and failed in the WSSE stage; those exceptions are then cleared.
 * Without prior exceptions the target is checked through validateTargetAssertion, unless
 * checkNeedValidation says no check is needed. Any status is returned through createWSTContext and
 * marshalAssertionToSoap; no status and no exception raises UnexpectedError.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.wstrust.WSTrustContext;

public class ValidateRSTAssertionHandler extends STSIssueBaseHandler
{
    /**
     * False until classLoaded runs, then true unless configured otherwise; it is passed to
     * checkNeedValidation.
     */
    private boolean validateEqualsWSSEAssertion = false;

    @Override
    public void classLoaded() throws CodeSystemException
    {
        super.classLoaded();
        validateEqualsWSSEAssertion = handler().getAttrValBool("validateEqualsWSSEAssertion",true);
    }

    @Override
    public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException
    {
        trans.stl().debug("start to validate assertion from WS Trust RST requests / validate target");
        
        // DOM adoption workaround
        trans.data().domAdoptionWorkaround(trans.stl());
        
        
        WrappedSAMLAssertion assertionToValidate = trans.wstReader().getValidateAssertion();
        trans.stl().debug("having assertion to validate :"+assertionToValidate.assertionID());
        
        String statusCode = null;
        String statusReason = null;
        
        // check whether the assertion to validate was already validated in the WSSE
        if (trans.exceptions().size() > 0)
        {
            trans.stl().debug("having prior EXCEPTION for the validation transaction of assertion :"+assertionToValidate.assertionID());
            WrappedSAMLAssertion assertionFromWSSE = trans.assertionContainerNN().assertion4ID(assertionToValidate.assertionID());
            // Prior exceptions with a missing, unvalidated or valid WSSE assertion leave
            // statusCode null and the exceptions in place, so no response is built here.
            if  ( assertionFromWSSE != null && assertionFromWSSE.validated() && !assertionFromWSSE.valid())
            {
                trans.stl().notice("assertion from validation target '"+assertionToValidate.assertionID()+"' was not successfully validated in the WSSE - set VALIDATION_RST_STATUS_INVALID");
                statusCode = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/invalid";
                // The reason is taken from the first externalised exception before the list is
                // cleared.
                statusReason = trans.exceptionsToExternal().get(0).toString();
                // reset the transaction exception
                trans.exceptions().clear();
            }
        } else // no prior exception
        {
            trans.stl().debug("having NO exception for the transaction :"+assertionToValidate.assertionID());
            if (checkNeedValidation(trans, assertionToValidate, validateEqualsWSSEAssertion))
            {
                try
                {
                    validateTargetAssertion(trans,assertionToValidate);
                    statusCode = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/valid";
                    statusReason = "assertion validation succeeded";
                } catch (SException e)
                {
                    // The NOAssertionValidationHandlerFoundInExecutedHandlers code leaves
                    // statusCode null, so this case reaches the final check without a response.
                    if  ( !e.getInfo().getCode().equals(SExceptionInfoSTS.NOAssertionValidationHandlerFoundInExecutedHandlers.toString()))
                    {
                        statusCode = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/invalid";
                        // The reason is built from the exception after conversion to its external
                        // form, using the service's internal-info setting and default external
                        // exception.
                        SException e1 = e.toExternalException(trans.service().returnInternalExceptionInfo(),trans.service().getDefaultExternalableException(),trans.stl());
                        statusReason = e1.toString();
                    }
                }
            } else
            {
                // When checkNeedValidation returns false, no check runs and the status is still
                // valid.
                statusCode = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/valid";
                statusReason = "assertion validation succeeded";
            }
        }
        
        if (statusCode != null)
        {
            trans.stl().info("build RSTR validation response for code '"+statusCode+"' and reason '"+statusReason+"'");
            // The context is created without an assertion; it carries only the status code and
            // reason.
            WSTrustContext wstCtx = createWSTContext(trans, null);
            wstCtx.setStatusCode(statusCode);
            wstCtx.setStatusReason(statusReason);
            marshalAssertionToSoap(trans, wstCtx);
        } else
        {
            trans.stl().notice("having NO statusCode - build NO RSTR validation response");
            // Failing here only when the transaction has no exception means an earlier failure is
            // still reported, not hidden.
            if (trans.exceptions().size() == 0) throw new SException(SExceptionInfo.UnexpectedError, "STS RST Validation - having NO statusCode for validate but also NO exception for transaction", handler().buildCfgHierarchyInfo());
        }
        return HandlerTerminationCondition.CONTINUE;
    }

}
