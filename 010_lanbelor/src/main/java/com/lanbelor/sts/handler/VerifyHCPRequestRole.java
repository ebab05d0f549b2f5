/*
 * Checks for an STS request that the requested role is allowed for the requesting organisation.
 * classLoaded reads an optional roleAttribute and requires an orgIDAttribute. execute takes the
 * role from roleAttribute or, if that is null, from the WS-Trust request reader. It then passes
 * the role, the issuing authority and the local organisation id to checkGDAviaGDAIndex.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.hpd.susi.VerifyHPDHasHCPRole;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.cfg.values.SAMLStringAttribute;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransactionInstance;

/**
 * Die HCP-Identity Provider-App prüft, ob die Nutzerorganisation
 * eine GDA-Indexanfrage durchführen darf, welche Rolle für den IP zugelassen ist.
 */
public class VerifyHCPRequestRole extends VerifyHPDHasHCPRole
{
    private SAMLAttributeResource roleAttribute = null;

    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();
        // A configured item must be a SAMLStringAttribute or the cast fails during class loading;
        // a null result selects the request-reader path in execute.
        roleAttribute = (SAMLStringAttribute)handler().getCI("roleAttribute");
        if (orgIDAttribute() == null) throw new CodeSystemException("NO 'orgIDAttribute' CodeItem configured in :"+handler().buildCfgHierarchyInfo());
    }

    @Override
    public HandlerTerminationCondition execute(SusiSoapSecurityTransactionInstance transInst) throws SException
    {
        // The generic security transaction is viewed as an STS transaction so that wstReader and
        // data are available.
        STSTransactionInstance trans = transInst.isInstanceOf(STSTransactionInstance.class);

        String rqRole;

        if (roleAttribute == null)
        {
            trans.stl().debug("roleAttribute config element is null - use wstReader/wstReader instead of SAMLStringAttribute/roleAttribute to determine the requested role");
            rqRole = trans.wstReader().requestedRole();
        } else
        {
            rqRole = roleAttribute.resolveValue(trans.data(), trans.stl());
        }
        // A null role from either source aborts the check with UnexpectedError before the index
        // lookup.
        if (rqRole == null) throw new SException(SExceptionInfo.UnexpectedError,"request role is null",handler().buildCfgHierarchyInfo());

        checkGDAviaGDAIndex(trans,oidIssuingAuthority(trans),localOrganisationID(trans),rqRole);

        return HandlerTerminationCondition.CONTINUE;
    }

}
