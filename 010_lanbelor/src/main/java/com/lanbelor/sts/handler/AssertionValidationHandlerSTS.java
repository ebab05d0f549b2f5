/*
 * Extends the standard SAML assertion validation with a database check. An assertion whose ID is
 * recorded as canceled is rejected as an invalid security token. The datasource is resolved once
 * when the class loads, preferring DtoDatasourceSTS over DtoDatasource. Loading fails if neither
 * is found, so extendedValidation can rely on it being non-null.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.dto.sts.access.STSDBAccess;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.security.handler.AssertionValidationHandler;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.melvitro.dto.db.DtoConnect;
import com.melvitro.dto.susi.DtoDSService;

public final class AssertionValidationHandlerSTS extends AssertionValidationHandler {
	private DtoDSService ds = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		// The STS-specific key is tried first, so an STS datasource takes precedence over a
		// general one found further up the hierarchy.
		ds = (DtoDSService) handler().filter().resolveHierarchical("DtoDatasourceSTS");
		if (ds == null) {
			ds = (DtoDSService) handler().filter().resolveHierarchical("DtoDatasource");
		}
		if (ds == null) {
			throw new CodeSystemItemNotFoundException("NO DtoDatasource found in :" + handler().buildCfgHierarchyInfo());
		}
	}

	@Override
	protected void extendedValidation(SusiTransactionInstance trans, WrappedSAMLAssertion wAssertion) throws SException {
		// The inherited validation runs first; the cancel lookup happens only when it passes
		// without throwing.
		super.extendedValidation(trans, wAssertion);
		trans.stl().startPart(getClass(), "checkIfIsCanceled");
		// The finally block closes the "checkIfIsCanceled" log part opened above, even when the
		// canceled check throws.
		try {
			// A new connection wrapper is created from the shared datasource for each validation
			// call.
			STSDBAccess dbAccess = new STSDBAccess(new DtoConnect(ds, trans.stl()));
			if (dbAccess.isAssertionCanceled(wAssertion.assertionID())) {
				trans.stl().notice("The assertion with ID '" + wAssertion.assertionID() + "' is canceled");
				// The internal error is wrapped with WSSE_InvalidSecurityToken as its external
				// code, so the caller sees an invalid-token fault.
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.AssertionForValidationIsCanceled, handler().buildCfgHierarchyInfo()), SExceptionInfoWSSE.WSSE_InvalidSecurityToken);
			} else {
				trans.stl().info("The assertion with ID '" + wAssertion.assertionID() + "' is NOT canceled");
			}
		} finally {
			trans.stl().stopActPart();
		}
	}
}
