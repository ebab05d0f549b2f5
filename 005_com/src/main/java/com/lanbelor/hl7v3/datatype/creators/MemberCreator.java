/*
 * Instantiates a member of the requested Member type and gives it a group carrying the supplied
 * code and group class code. Each created member gets class code MBR. The group object is created
 * here per known PRPAMT member type and then filled through the common Member interface.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVMember;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Group;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Group;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Group;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Group;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Group;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Member;
import com.lanbelor.hl7v3.ws.interfaces.Member;

public class MemberCreator {
	public static <M extends Member> M createMember(CE code, String classCode, Class<M> clazz) {
		M ret = null;
		
		// Both the class and the code are required; without either, null is returned.
		if (clazz != null && code != null) {
			try {
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				// Reflection needs an accessible no-argument constructor; a failure is rethrown
				// unchecked with the cause attached.
				throw new RuntimeException(e);
			}
			
			ret.getClassCode().add("MBR");
			
			// Each member type needs its own concrete group class, so the group is created per
			// type before the shared fill below.
			if (ret instanceof PRPAMT201301UV02Member) {
				((PRPAMT201301UV02Member)ret).setGroup(new PRPAMT201301UV02Group());
			}
			else if (ret instanceof PRPAMT201302UV02Member) {
				((PRPAMT201302UV02Member) ret).setGroup(new PRPAMT201302UV02Group());
			}
			else if (ret instanceof PRPAMT201303UV02Member) {
				((PRPAMT201303UV02Member) ret).setGroup(new PRPAMT201303UV02Group());
			}
			else if (ret instanceof PRPAMT201304UV02Member) {
				((PRPAMT201304UV02Member) ret).setGroup(new PRPAMT201304UV02Group());
			}
			else if (ret instanceof PRPAMT201310UV02Member) {
				((PRPAMT201310UV02Member)ret).setGroup(new PRPAMT201310UV02Group());
			}
			else if (ret instanceof COCTMT030007UVMember) {
				
			}
			
			// No group is created here for COCTMT030007UVMember, so its group fields are set only
			// if the new instance already has a group. The classCode argument goes to the group,
			// not to the member.
			if (ret.getGroup() != null) {
				ret.getGroup().setDeterminerCode("INSTANCE");
				ret.getGroup().setClassCode(classCode);
				ret.getGroup().setCode(code);
			}
		}
		
		return ret;
	}
}
