package com.lanbelor.sts;

import com.lanbelor.ldap.objectclass.core.Organization;
import com.lanbelor.organisation.dataobject.ExtendedOrganisation;
import com.lanbelor.organisation.manager.OrganisationManager;
import com.lanbelor.user.dataobject.OrganisationalRole;
import com.lanbelor.user.dataobject.SpiritUser;

import java.util.Arrays;

import javax.naming.NamingException;

/**
 * A token carries only the organization (its name or DN), organization id (its OID, also as
 * urn:oid:) and role (for SpiritEHR) that the user holds in the directory. A value not asked for
 * (null) is not checked.
 */
public class UserClaims {

	public static boolean holds(SpiritUser user, String organization, String organizationId, String role) throws NamingException {
		boolean organizationHeld = organization == null;
		boolean organizationIdHeld = organizationId == null;
		boolean roleHeld = role == null;
		for (String o : user.getO()) {
			Organization org = new OrganisationManager().getOrganisationForName(o);
			if (org != null) {
				String oid = new ExtendedOrganisation(org).getOID();
				organizationHeld |= o.equals(organization) || org.getDN().equals(organization);
				organizationIdHeld |= oid != null && (oid.equals(organizationId) || ("urn:oid:" + oid).equals(organizationId));
			}
		}
		for (OrganisationalRole r : user.getOrganisationalRoles()) {
			roleHeld |= Arrays.asList(r.getAuthorizationRolesForModule("SpiritEHR")).contains(role);
		}
		return organizationHeld && organizationIdHeld && roleHeld;
	}
}
