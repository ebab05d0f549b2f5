/*
 * Handles a WS-Trust cancel request. It takes the assertion to cancel from the request, validates
 * it when checkNeedValidation requires, and stores it as canceled in the STS database. It then
 * writes a response marked as cancelled. The datasource must be present when the class loads.
 * Canceled records written here are what AssertionValidationHandlerSTS later queries to reject the
 * same assertion.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.dto.sts.AssertionDto;
import com.lanbelor.dto.sts.access.STSDBAccess;
import com.lanbelor.exception.SException;
import com.lanbelor.sts.handler.base.STSBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.wstrust.WSTrustContext;
import com.melvitro.dto.db.DtoConnect;

import org.joda.time.DateTime;

public class InvalidateAssertionHandler extends STSBaseHandler {
	private boolean cancelEqualsWSSEAssertion = false;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		// Failing at load time means execute never runs without a datasource.
		if (datasourceSTS() == null)
			throw new CodeSystemItemNotFoundException("NO DtoDatasource found in :" + handler().buildCfgHierarchyInfo());
		// Defaults to true when the attribute is absent; the flag is passed to checkNeedValidation
		// to decide whether the target assertion is validated.
		cancelEqualsWSSEAssertion = handler().getAttrValBool("cancelEqualsWSSEAssertion", true);
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().info("start to invalidate assertion ");
		// The transaction data's DOM adoption workaround is applied before the cancel assertion is
		// read from the request.
		trans.data().domAdoptionWorkaround(trans.stl());

		WrappedSAMLAssertion assertionToCancel = trans.wstReader().getCancelAssertion();
		if (checkNeedValidation(trans, assertionToCancel, cancelEqualsWSSEAssertion)) {
			validateTargetAssertion(trans, assertionToCancel);
		}
		// The assertion is recorded as canceled whether or not validation ran; a failed validation
		// throws before this line.
		markAssertionAsCanceled(trans, assertionToCancel);

		// The response context carries only the cancelled flag and the requested token type, and
		// is written as the RSTRC SOAP response.
		WSTrustContext wstCtx = new WSTrustContext();
		wstCtx.setIsCancelled(true);
		wstCtx.setTokenType(trans.wstReader().getTokenType());
		setRSTRCSoapResponse(wstCtx, trans);
		return HandlerTerminationCondition.CONTINUE;
	}

	/**
	 * Builds an AssertionDto keyed by the assertion ID, holding the issue date, NotBefore and
	 * NotOnOrAfter read from the assertion. Each value is read as a Joda DateTime and converted
	 * with toDate. The DTO is then passed to cancelAssertion. The log part is closed in finally,
	 * even on failure.
	 */
	void markAssertionAsCanceled(STSTransactionInstance trans, WrappedSAMLAssertion assertionToCancel) throws SException {
		trans.stl().startPart(getClass(), "markAssertionAsCanceled");
		try {
			STSDBAccess dbAccess = new STSDBAccess(new DtoConnect(datasourceSTS(), trans.stl()));
			AssertionDto dto = new AssertionDto();
			dto.setPk(assertionToCancel.assertionID());
			dto.setCreationDate(((DateTime) SAMLAssertionReader.ISSUER_DATE.read(assertionToCancel, true)).toDate());
			dto.setValidFrom(((DateTime) SAMLAssertionReader.NOT_BEFORE.read(assertionToCancel, true)).toDate());
			dto.setValidTo(((DateTime) SAMLAssertionReader.NOT_ON_OR_AFTER.read(assertionToCancel, true)).toDate());

			dbAccess.cancelAssertion(dto);
		} finally {
			trans.stl().stopActPart();
		}
	}
}
