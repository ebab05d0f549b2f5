/*
 * Registers the STS classes with the shared COBClassModel under string keys, each with a short
 * description. The dependent modules' class models are initialised first. All the work runs in the
 * static initialiser, so it happens once per class loading. Calling the empty init() only forces
 * that loading, and repeated calls add nothing.
 */
package com.lanbelor.sts;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.hpd.susi.COBClassModelHPDC;
import com.lanbelor.sts.reader.WSTValueResolver;
import com.lanbelor.sts.transaction.STSCancelTransaction;
import com.lanbelor.sts.transaction.STSIssueTransaction;
import com.lanbelor.sts.transaction.STSRenewTransaction;
import com.lanbelor.sts.transaction.STSValidateTransaction;
import com.lanbelor.susi.enforce.COBClassModelEnforce;
import com.lanbelor.susi.hl7.client.COBClassModelHl7Client;
import com.lanbelor.susi.security.COBClassModelSecurity;
import com.melvitro.dto.susi.COBClassModelDTO;
import com.melvitro.dto.susi.DtoDSService;

public final class COBClassModelSTS {
	static {
		COBClassModelSecurity.init();
		COBClassModelHPDC.init();
		COBClassModelHl7Client.init();
		COBClassModelDTO.init();
		COBClassModelEnforce.init();

		COBClassModel.instance().addClassDef("SecurityTokenService", SecurityTokenService.class, "WS Trust based Security Token Service (STS)");
		COBClassModel.instance().addClassDef("STSIssueTransaction", STSIssueTransaction.class, "WS Trust based STS issue transaction");
		COBClassModel.instance().addClassDef("STSCancelTransaction", STSCancelTransaction.class, "WS Trust based STS cancel transaction");
		COBClassModel.instance().addClassDef("STSRenewTransaction", STSRenewTransaction.class, "WS Trust based STS renew transaction");
		COBClassModel.instance().addClassDef("STSValidateTransaction", STSValidateTransaction.class, "WS Trust based STS validate transaction");
		// This key maps to the generic DtoDSService class, so a datasource configured as
		// DtoDatasourceSTS is a plain DtoDSService. AssertionValidationHandlerSTS looks this key
		// up before falling back to DtoDatasource.
		COBClassModel.instance().addClassDef("DtoDatasourceSTS", com.melvitro.dto.susi.DtoDSService.class, "same as DtoDSService with default key DtoDatasourceSTS");
		COBClassModel.instance().addClassDef("WSTValueResolver", WSTValueResolver.class, "values resolver for ws trust");
	}

	/**
	 * The private constructor prevents instances; the class exists only for its static
	 * initialiser.
	 */
	private COBClassModelSTS() {
	}

	/**
	 * The body is empty on purpose: the first call triggers the static block above.
	 */
	public static void init() {
	}
}
