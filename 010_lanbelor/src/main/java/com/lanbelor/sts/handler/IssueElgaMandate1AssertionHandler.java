/*
 * Issues a MANDATE1 assertion, where a user acts for a patient. It first resolves both bPKs from
 * the request and rejects equal identifiers. It then checks PIX for the patient, and for the
 * mandator when checkMandataryInPix is set. With threaded queries enabled, both lookups run in
 * parallel on the TokenIssuerThreadPool. Any error is collected afterwards. Only when these checks
 * pass is the assertion created, wrapped in a WS-Trust context and marshalled into the SOAP
 * response.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.generalpurpose.utils.thread.BaseMultiRunnable;
import com.lanbelor.generalpurpose.utils.thread.MultiRunnableContainer;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.SusiUtil;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.threadpool.SusiThreadPool;
import com.lanbelor.susi.hl7.client.PixQueryRsp;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.translog.log.msg.STL;

public class IssueElgaMandate1AssertionHandler extends IssueElgaUser1AssertionHandler {
	/**
	 * Resolves the patient's bPK, while the inherited bPKUser() resolves the mandator's.
	 */
	private SAMLAttributeResource bPKPatient = null;
	private SusiThreadPool threadPool = null;
	/**
	 * Matches the two queries added to the container: one for the patient and one for the
	 * mandator.
	 */
	private static final int MAX_CONTAINER_THREAD = 2;
	private boolean checkMandataryInPix = true;
	private boolean useThreadedPIXQuery = false;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		bPKPatient = (SAMLAttributeResource) handler().filter().resource("bPKPatient");
		threadPool = (SusiThreadPool) handler().filter().resolveHierarchical("TokenIssuerThreadPool");
		// Both flags default to true when the attribute is absent; the initial field values are
		// only used before classLoaded runs.
		checkMandataryInPix = handler().getAttrValBool("checkMandataryInPix", true);
		useThreadedPIXQuery = handler().getAttrValBool("useThreadedPIXQuery", true);

		// The pool is required only when the threaded path can actually be taken. If
		// checkMandataryInPix is false, the sequential path is used and a missing pool is
		// accepted.
		if (useThreadedPIXQuery && checkMandataryInPix && threadPool == null)
			throw new CodeSystemException("useThreadedPIXQuery is true but no TokenIssuerThreadPool configured");
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().info("start to issue MANDATE1 assertion");

		trans.stl().debug("check if the patient exists in PIX using the received bPK");
		checkPatientAndUserInPIX(trans);
		trans.stl().debug("the patient and the user exists in the PIX - start to issue the Mandate1 assertion");

		marshalAssertionToSoap(trans, createWSTContext(trans, createAssertion(trans, trans.transactionIssue().getIssuerCfg())));
		return HandlerTerminationCondition.CONTINUE;
	}

	private void checkPatientAndUserInPIX(STSTransactionInstance trans) throws SException {
		String patID = bPKPatient.resolveValue(trans.data(), trans.stl());
		String patIDUser = bPKUser().resolveValue(trans.data(), trans.stl());
		// A mandator cannot be their own patient. Equal identifiers are rejected as
		// WST_InvalidRequest before any PIX query is made.
		if (patID.equals(patIDUser))
			throw new InternalExternalException(new SException(SExceptionInfoSTS.MandatorAndPatientIdentifierEquals, patID, handler().buildCfgHierarchyInfo()), SExceptionInfoWST.WST_InvalidRequest);
		// Both flags must be true to take the threaded path. Otherwise the patient is always
		// checked sequentially, and the mandator only if checkMandataryInPix is set.
		if (useThreadedPIXQuery && checkMandataryInPix) {
			trans.stl().debug("check patients threaded in PIX using threadPool :" + threadPool.getKey());
			MultiRunnableContainer<Object, PixQueryRsp> threadContainer = new MultiRunnableContainer<>("PIXQuery-ThreadContainer", MAX_CONTAINER_THREAD, trans.stl(), threadPool.getPool());
			addAndStartThread(trans, threadContainer, "4Patient", bPKPatient, SExceptionInfoHl7V3Client.PatientDoesNotExistsInPIX);
			addAndStartThread(trans, threadContainer, "4Mandator", bPKUser(), SExceptionInfoHl7V3Client.MandataryOfPatientDoesNotExistsInPIX);
			try {
				// Any failure while waiting is wrapped as UnableToPerformThradedPixQuery. Errors
				// from the queries themselves are examined afterwards by checkQueryResponse.
				threadContainer.waitForAll();
			} catch (Throwable e) {
				throw new SException(SExceptionInfoHl7V3Client.UnableToPerformThradedPixQuery, handler().buildCfgHierarchyInfo(), e);
			}
			checkQueryResponse(threadContainer, trans);
		} else {
			trans.stl().debug("do not check patients threaded in PIX - checkMandataryInPix :" + checkMandataryInPix);
			checkPatientExistsInPix(trans.stl(), trans.data(), patID, SExceptionInfoHl7V3Client.PatientDoesNotExistsInPIX);
			if (checkMandataryInPix)
				checkPatientExistsInPix(trans.stl(), trans.data(), patIDUser, SExceptionInfoHl7V3Client.MandataryOfPatientDoesNotExistsInPIX);
		}
	}

	/**
	 * Adds a runnable to the container that performs one PIX existence check. It logs to a
	 * thread-specific STL named "PixQ" plus the thread name. That log is committed in the finally
	 * block whether or not the check throws.
	 */
	private void addAndStartThread(STSTransactionInstance trans, MultiRunnableContainer<Object, PixQueryRsp> threadContainer, String threadName, SAMLAttributeResource patReader, SExceptionInfo exInfo) {
		final STL stlPat = trans.stl().stlForThread("PixQ", threadName);
		threadContainer.add(new BaseMultiRunnable<Object, PixQueryRsp>(threadName, null, stlPat) {

			@Override
			public PixQueryRsp exec(Object notUsed) throws Throwable {
				try {
					return checkPatientExistsInPix(stlPat, trans.data(), patReader.resolveValue(trans.data(), trans.stl()), exInfo);
				} finally {
					stlPat.commit();
				}
			}
		});
	}

	/**
	 * Delegates to SusiUtil.checkThreadContainer4Error, which inspects the finished container for
	 * errors raised by the two queries.
	 */
	private void checkQueryResponse(MultiRunnableContainer<Object, PixQueryRsp> threadContainer, STSTransactionInstance trans) throws SException {
		SusiUtil.checkThreadContainer4Error(threadContainer, trans.stl(), handler().buildCfgHierarchyInfo());
	}
}
