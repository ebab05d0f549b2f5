/*
 * Checks MemberCreator with null input and with each member type in IMPLEMENTATIONS. Every created
 * member must have a group carrying the given class code and code.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Member;
import com.lanbelor.hl7v3.ws.interfaces.Member;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class MemberCreatorTest {
	/**
	 * The test loops only over these member types, and each must receive a group from
	 * MemberCreator.
	 */
	private static final List<Class<? extends Member>> IMPLEMENTATIONS = Arrays.asList(PRPAMT201301UV02Member.class, PRPAMT201302UV02Member.class, PRPAMT201303UV02Member.class, PRPAMT201310UV02Member.class);
	
	@Test
	public void testCreateMember() {
		try {
			// With no class and no code, the creator must return null.
			Member mm = MemberCreator.createMember(null, null, null);
			Assert.assertNull(mm);
			
			CS code = CodeCreator.createCode("code", "codeSystem", CS.class);
			for (Class<? extends Member> clazz : IMPLEMENTATIONS) {
				mm = MemberCreator.createMember(code, "classCode", clazz);
				// The "classCode" argument must appear on the group, not on the member, whose own
				// class code is MBR.
				Assert.assertEquals("classCode", mm.getGroup().getClassCode());
				Assert.assertTrue(DataTypeComparator.equals(code, mm.getGroup().getCode()));
			}
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
