/*
 * Static checks that compare fields of an HL7v2 MSH segment, held in a HAPI Segment, with the
 * matching values of an HL7v3 message-control object and return true when the two agree. Each
 * method reads one MSH component with HAPI's Terser, reads the HL7v3 value through a getter chain,
 * and compares the two strings. An HL7v3 path that is missing counts as a match only when the MSH
 * component is null. Sender and receiver checks have one overload each for the MCCIMT000100UV01,
 * MCCIMT000200UV01 and MCCIMT000300UV01 types. The methods share no state, so they can be called
 * in any order.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Organization;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Organization;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Sender;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Organization;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TS;

/**
 * Holds only static methods. The overload that runs is chosen by the compile-time type of the
 * sender or receiver argument. Application checks read the device's first id: the namespace check
 * uses its assigningAuthorityName and the universal-ID check uses its root. Facility checks read
 * the first id of the device's represented organization, with the same split between namespace and
 * universal ID.
 */
public class MSHTester {
	
	/* Test functions for SendingApplicationNamespaceID */
	public static boolean testSendingApplicationNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Sender sender) throws MappingException {
		// Compares MSH-3.1 with the assigningAuthorityName of the first device id of an
		// MCCIMT000200UV01 sender. Outcomes: null and null or "" give true, null and "X" give
		// false, "APP" and "APP" give true, and "APP" with any other value or null gives false.
		boolean isValid;
		
		String sendingApplicationNamespaceIDFromV2;
		try{
			// Terser.get takes field, repetition, component and subcomponent in that order. Here
			// that is MSH-3, the first repetition, component 1, subcomponent 1.
			sendingApplicationNamespaceIDFromV2 = Terser.get(msh, 3, 0, 1, 1);
		}catch(HL7Exception e){
			// HL7Exception is rethrown as MappingException, the only checked exception these
			// methods declare. Copying the stack trace keeps the frames where HAPI failed, so the
			// trace points at the failed read and not at this line.
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingApplicationNamespaceIDFromV3;
		try{
			// Only element 0 of the id list is read, and any later ids are ignored. A null sender,
			// device or id list throws NullPointerException into the handler below. An empty list
			// throws IndexOutOfBoundsException, which this overload does not catch, so it reaches
			// the caller.
			II device_id = sender.getDevice().getId().get(0);
			sendingApplicationNamespaceIDFromV3 = device_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			// A missing HL7v3 path matches only an empty MSH component. For example, MSH-3.1 "APP"
			// with a null device gives false.
			isValid = (sendingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingApplicationNamespaceIDFromV2 == null){
			// With no MSH value, an unset or blank HL7v3 name is accepted. So "" and null both
			// give true, while "APP" gives false.
			isValid = (sendingApplicationNamespaceIDFromV3 == null || sendingApplicationNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingApplicationNamespaceIDFromV2.equals(sendingApplicationNamespaceIDFromV3)) ? true : false;
		
		// In the populated branch, String.equals is case-sensitive and returns false for null.
		// "APP" against "app" or against null is therefore a mismatch.
		return isValid;
	}
	
	public static boolean testSendingApplicationNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Sender sender) throws MappingException {
		// Same rule as the MCCIMT000200UV01 overload, applied to an MCCIMT000100UV01 sender. It
		// reads MSH-3.1 and the assigningAuthorityName of the device's first id.
		boolean isValid;
		
		String sendingApplicationNamespaceIDFromV2;
		try{
			// Same position as the other overload, MSH-3 component 1. The two overloads differ
			// only in the sender type.
			sendingApplicationNamespaceIDFromV2 = Terser.get(msh, 3, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingApplicationNamespaceIDFromV3;
		try{
			// An empty id list is not caught here either, so IndexOutOfBoundsException goes to the
			// caller instead of producing a boolean.
			II device_id = sender.getDevice().getId().get(0);
			sendingApplicationNamespaceIDFromV3 = device_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			// A null sender, device or id list counts as no HL7v3 value, so the result is true
			// only when MSH-3.1 is also empty.
			isValid = (sendingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingApplicationNamespaceIDFromV2 == null){
			isValid = (sendingApplicationNamespaceIDFromV3 == null || sendingApplicationNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingApplicationNamespaceIDFromV2.equals(sendingApplicationNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for SendingApplicationUniversalID */
	public static boolean testSendingApplicationUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Sender sender) throws MappingException {
		// Compares MSH-3.2 with the root of the same first device id that the namespace check
		// reads. An id with root "1.2.3" and assigningAuthorityName "APP" passes both checks only
		// when MSH-3 carries APP as component 1 and 1.2.3 as component 2.
		boolean isValid;
		
		String sendingApplicationUniversalIDFromV2;
		try{
			// Component 2 of MSH-3, first repetition and subcomponent.
			sendingApplicationUniversalIDFromV2 = Terser.get(msh, 3, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingApplicationUniversalIDFromV3;
		try{
			II device_id = sender.getDevice().getId().get(0);
			// Unlike assigningAuthorityName, the root is taken from the same II object, so one id
			// element feeds both components of MSH-3.
			sendingApplicationUniversalIDFromV3 = device_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			// The empty-id-list case is not handled by this overload, so only null links in the
			// chain reach this branch.
			isValid = (sendingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingApplicationUniversalIDFromV2 == null){
			// An empty MSH-3.2 accepts a null or "" root. A root such as "1.2.3" against an empty
			// MSH-3.2 gives false.
			isValid = (sendingApplicationUniversalIDFromV3 == null || sendingApplicationUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingApplicationUniversalIDFromV2.equals(sendingApplicationUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testSendingApplicationUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Sender sender) throws MappingException {
		// The MCCIMT000100UV01 version of the MSH-3.2 check, using the root of the sender device's
		// first id.
		boolean isValid;
		
		String sendingApplicationUniversalIDFromV2;
		try{
			sendingApplicationUniversalIDFromV2 = Terser.get(msh, 3, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingApplicationUniversalIDFromV3;
		try{
			II device_id = sender.getDevice().getId().get(0);
			// Element 0 only. An empty id list throws IndexOutOfBoundsException out of this
			// method.
			sendingApplicationUniversalIDFromV3 = device_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingApplicationUniversalIDFromV2 == null){
			// Same null-or-blank rule for an empty MSH-3.2 as in the other overloads.
			isValid = (sendingApplicationUniversalIDFromV3 == null || sendingApplicationUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingApplicationUniversalIDFromV2.equals(sendingApplicationUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for SendingFacilityNamespaceID */
	public static boolean testSendingFacilityNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Sender sender) throws MappingException {
		// Compares MSH-4.1 with the assigningAuthorityName of the first id of the organization
		// that the sender device acts for.
		boolean isValid;
		
		String sendingFacilityFromV2;
		try{
			// MSH-4, first repetition, component 1, subcomponent 1.
			sendingFacilityFromV2 = Terser.get(msh, 4, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingFacilityFromV3;
		try{
			// getAsAgent and getRepresentedOrganization each return a wrapper whose getValue gives
			// the inner object. A null wrapper or a null inner value throws NullPointerException
			// and ends in the handler below.
			MCCIMT000200UV01Organization organization = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// Only the first organization id is compared. Any further ids have no effect on the
			// result.
			II org_id = organization.getId().get(0);
			sendingFacilityFromV3 = org_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingFacilityFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined in HL7v3
			// An organization with an empty id list is handled like a missing path: true only when
			// MSH-4.1 is empty.
			isValid = (sendingFacilityFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingFacilityFromV2 == null){
			// An empty MSH-4.1 accepts a null or "" assigningAuthorityName. A populated one needs
			// an exact, case-sensitive match.
			isValid = (sendingFacilityFromV3 == null || sendingFacilityFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingFacilityFromV2.equals(sendingFacilityFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testSendingFacilityNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Sender sender) throws MappingException {
		// The MCCIMT000100UV01 version of the sending-facility namespace check. It follows the
		// same agent, organization and first-id path.
		boolean isValid;
		
		String sendingFacilityFromV2;
		try{
			sendingFacilityFromV2 = Terser.get(msh, 4, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingFacilityFromV3;
		try{
			// Any null link among device, agent, organization and their wrapped values goes to the
			// NullPointerException handler.
			MCCIMT000100UV01Organization organization = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			II org_id = organization.getId().get(0);
			sendingFacilityFromV3 = org_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingFacilityFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined in HL7v3
			// An empty organization id list is caught here too, so this method returns a boolean
			// for it, as its MCCIMT000200UV01 counterpart does.
			isValid = (sendingFacilityFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingFacilityFromV2 == null){
			isValid = (sendingFacilityFromV3 == null || sendingFacilityFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingFacilityFromV2.equals(sendingFacilityFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for SendingFacilityUniversalID */
	public static boolean testSendingFacilityUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Sender sender) throws MappingException {
		// Compares MSH-4.2 with the root of the sender organization's first id.
		boolean isValid;
		
		String sendingFacilityUniversalIDFromV2;
		try{
			// Component 2 of MSH-4.
			sendingFacilityUniversalIDFromV2 = Terser.get(msh, 4, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingFacilityUniversalIDFromV3;
		try{
			// Same agent and organization path as the namespace check, so both facility checks
			// read the same organization.
			MCCIMT000200UV01Organization organization = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// No IndexOutOfBoundsException handler follows. An organization with an empty id list
			// therefore makes this call throw, whereas the namespace check for the same sender
			// returns a boolean.
			II org_id = organization.getId().get(0);
			sendingFacilityUniversalIDFromV3 = org_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			// Null anywhere in the chain is treated as no HL7v3 value and passes only against an
			// empty MSH-4.2.
			isValid = (sendingFacilityUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingFacilityUniversalIDFromV2 == null){
			// An empty MSH-4.2 accepts a null or "" root. Otherwise the two strings must be equal.
			isValid = (sendingFacilityUniversalIDFromV3 == null || sendingFacilityUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingFacilityUniversalIDFromV2.equals(sendingFacilityUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testSendingFacilityUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Sender sender) throws MappingException {
		// The MCCIMT000100UV01 version of the MSH-4.2 check against the organization id root.
		boolean isValid;
		
		String sendingFacilityUniversalIDFromV2;
		try{
			sendingFacilityUniversalIDFromV2 = Terser.get(msh, 4, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingFacilityUniversalIDFromV3;
		try{
			MCCIMT000100UV01Organization organization = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// Element 0 of the organization ids. An empty list propagates as
			// IndexOutOfBoundsException.
			II org_id = organization.getId().get(0);
			sendingFacilityUniversalIDFromV3 = org_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingFacilityUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingFacilityUniversalIDFromV2 == null){
			// Same acceptance of null or "" when MSH-4.2 is empty.
			isValid = (sendingFacilityUniversalIDFromV3 == null || sendingFacilityUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingFacilityUniversalIDFromV2.equals(sendingFacilityUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingApplicationNamespaceID */
	public static boolean testReceivingApplicationNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Receiver receiver) throws MappingException {
		// Compares MSH-5.1 with the assigningAuthorityName of the first id of an MCCIMT000200UV01
		// receiver's device. It mirrors the sender check on MSH-3.1.
		boolean isValid;
		
		String receivingApplicationNamespaceIDFromV2;
		try{
			// MSH-5, first repetition, component 1, subcomponent 1.
			receivingApplicationNamespaceIDFromV2 = Terser.get(msh, 5, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingApplicationNamespaceIDFromV3;
		try{
			// An empty device id list is not caught here, unlike in the receiving universal-ID
			// check. The exception reaches the caller.
			II device_id = receiver.getDevice().getId().get(0);
			receivingApplicationNamespaceIDFromV3 = device_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			// A null receiver, device or id list matches only an empty MSH-5.1.
			isValid = (receivingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingApplicationNamespaceIDFromV2 == null){
			// An empty MSH-5.1 accepts a null or "" HL7v3 name.
			isValid = (receivingApplicationNamespaceIDFromV3 == null || receivingApplicationNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingApplicationNamespaceIDFromV2.equals(receivingApplicationNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testReceivingApplicationNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Receiver receiver) throws MappingException {
		// The MCCIMT000100UV01 receiver version of the MSH-5.1 check.
		boolean isValid;
		
		String receivingApplicationNamespaceIDFromV2;
		try{
			receivingApplicationNamespaceIDFromV2 = Terser.get(msh, 5, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingApplicationNamespaceIDFromV3;
		try{
			// Reads the first device id only. Null links go to the handler, and an empty list
			// throws to the caller.
			II device_id = receiver.getDevice().getId().get(0);
			receivingApplicationNamespaceIDFromV3 = device_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingApplicationNamespaceIDFromV2 == null){
			// Same rule for an empty MSH-5.1: only a null or "" name gives true.
			isValid = (receivingApplicationNamespaceIDFromV3 == null || receivingApplicationNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingApplicationNamespaceIDFromV2.equals(receivingApplicationNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingApplicationUniversalID */
	public static boolean testReceivingApplicationUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Receiver receiver) throws MappingException {
		// Compares MSH-5.2 with the root of the receiver device's first id.
		boolean isValid;
		
		String receivingApplicationUniversalIDFromV2;
		try{
			// Component 2 of MSH-5.
			receivingApplicationUniversalIDFromV2 = Terser.get(msh, 5, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingApplicationUniversalIDFromV3;
		try{
			II device_id = receiver.getDevice().getId().get(0);
			// Both null links and an empty id list are handled below, so this method always
			// returns a boolean unless Terser fails.
			receivingApplicationUniversalIDFromV3 = device_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined in HL7v3
			// An empty device id list is treated like a missing path. For example, MSH-5.2 "1.2.3"
			// with no ids gives false.
			isValid = (receivingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingApplicationUniversalIDFromV2 == null){
			// An empty MSH-5.2 accepts a null or "" root.
			isValid = (receivingApplicationUniversalIDFromV3 == null || receivingApplicationUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingApplicationUniversalIDFromV2.equals(receivingApplicationUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testReceivingApplicationUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Receiver receiver) throws MappingException {
		// The MCCIMT000100UV01 receiver version of the MSH-5.2 check. It has the same two handlers
		// for a missing path.
		boolean isValid;
		
		String receivingApplicationUniversalIDFromV2;
		try{
			receivingApplicationUniversalIDFromV2 = Terser.get(msh, 5, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingApplicationUniversalIDFromV3;
		try{
			II device_id = receiver.getDevice().getId().get(0);
			// The root of id element 0. Further ids are ignored.
			receivingApplicationUniversalIDFromV3 = device_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined in HL7v3
			// An empty id list matches only an empty MSH-5.2.
			isValid = (receivingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingApplicationUniversalIDFromV2 == null){
			// Null-or-blank rule for an empty MSH-5.2. Otherwise the strings are compared exactly.
			isValid = (receivingApplicationUniversalIDFromV3 == null || receivingApplicationUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingApplicationUniversalIDFromV2.equals(receivingApplicationUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingFacilityNamespaceID */
	public static boolean testReceivingFacilityNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Receiver receiver) throws MappingException {
		// Compares MSH-6.1 with the assigningAuthorityName of the first id of the receiver
		// device's represented organization.
		boolean isValid;
		
		String receivingFacilityNamespaceIDFromV2;
		try{
			// MSH-6, first repetition, component 1, subcomponent 1.
			receivingFacilityNamespaceIDFromV2 = Terser.get(msh, 6, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingFacilityNamespaceIDFromV3;
		try{
			// A null link in the agent or organization chain goes to the handler below. An empty
			// organization id list is not caught in this method, so it throws.
			MCCIMT000200UV01Organization organization = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			II org_id = organization.getId().get(0);
			receivingFacilityNamespaceIDFromV3 = org_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			// A missing organization counts as no value, so the result is true only when MSH-6.1
			// is empty.
			isValid = (receivingFacilityNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingFacilityNamespaceIDFromV2 == null){
			// An empty MSH-6.1 accepts a null or "" name.
			isValid = (receivingFacilityNamespaceIDFromV3 == null || receivingFacilityNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingFacilityNamespaceIDFromV2.equals(receivingFacilityNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testReceivingFacilityNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Receiver receiver) throws MappingException {
		// The MCCIMT000100UV01 receiver version of the MSH-6.1 check.
		boolean isValid;
		
		String receivingFacilityNamespaceIDFromV2;
		try{
			receivingFacilityNamespaceIDFromV2 = Terser.get(msh, 6, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingFacilityNamespaceIDFromV3;
		try{
			// Same path: device, then agent, then organization, then its first id. Null links
			// return through the handler.
			MCCIMT000100UV01Organization organization = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			II org_id = organization.getId().get(0);
			receivingFacilityNamespaceIDFromV3 = org_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingFacilityNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingFacilityNamespaceIDFromV2 == null){
			// Same rule for an empty MSH-6.1.
			isValid = (receivingFacilityNamespaceIDFromV3 == null || receivingFacilityNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingFacilityNamespaceIDFromV2.equals(receivingFacilityNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingFacilityUniversalID */
	public static boolean testReceivingFacilityUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000200UV01Receiver receiver) throws MappingException {
		// Compares MSH-6.2 with the root of the receiving organization's first id.
		boolean isValid;
		
		String receivingFacilityUniversalIDFromV2;
		try{
			// Component 2 of MSH-6.
			receivingFacilityUniversalIDFromV2 = Terser.get(msh, 6, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingFacilityUniversalIDFromV3;
		try{
			MCCIMT000200UV01Organization organization = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// Element 0 of the organization ids. An empty list is not caught and reaches the
			// caller.
			II org_id = organization.getId().get(0);
			receivingFacilityUniversalIDFromV3 = org_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingFacilityUniversalIDFromV2 == null) ? true : false;
			// A null link in the chain matches only an empty MSH-6.2.
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingFacilityUniversalIDFromV2 == null){
			// An empty MSH-6.2 accepts a null or "" root.
			isValid = (receivingFacilityUniversalIDFromV3 == null || receivingFacilityUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingFacilityUniversalIDFromV2.equals(receivingFacilityUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	public static boolean testReceivingFacilityUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000100UV01Receiver receiver) throws MappingException {
		// The MCCIMT000100UV01 receiver version of the MSH-6.2 check.
		boolean isValid;
		
		String receivingFacilityUniversalIDFromV2;
		try{
			receivingFacilityUniversalIDFromV2 = Terser.get(msh, 6, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingFacilityUniversalIDFromV3;
		try{
			MCCIMT000100UV01Organization organization = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			II org_id = organization.getId().get(0);
			// Reads the root of the first organization id. An empty list throws out of the method.
			receivingFacilityUniversalIDFromV3 = org_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingFacilityUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingFacilityUniversalIDFromV2 == null){
			// Same null-or-blank acceptance for an empty MSH-6.2.
			isValid = (receivingFacilityUniversalIDFromV3 == null || receivingFacilityUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingFacilityUniversalIDFromV2.equals(receivingFacilityUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for MessageID */
	public static boolean testMessageID(ca.uhn.hl7v2.model.Segment msh, II messageID) throws MappingException {
		// Compares MSH-10.1 with the extension of the II passed in. A null messageID is the only
		// way to reach the handler, and it matches only an empty MSH-10.1.
		boolean isValid;
		
		String messageIDFromV2;
		try{
			// MSH-10, first repetition, component 1, subcomponent 1.
			messageIDFromV2 = Terser.get(msh, 10, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String messageIDFromV3;
		try{
			// Only the extension is compared. The II's root plays no part, so ids that differ only
			// in root still match.
			messageIDFromV3 = messageID.getExtension();
		}catch (NullPointerException npe){
			isValid = (messageIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (messageIDFromV2 == null){
			// An empty MSH-10.1 accepts a null or "" extension. For example, MSH-10.1 "MSG1"
			// against extension "MSG1" gives true, and against "msg1" gives false.
			isValid = (messageIDFromV3 == null || messageIDFromV3.equals("")) ? true : false;
		}else
			isValid = (messageIDFromV2.equals(messageIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for SecurityText */
	public static boolean testSecurityText(ca.uhn.hl7v2.model.Segment msh, ST securityText) throws MappingException {
		// Compares MSH-8.1 with the string value of an ST. A null securityText matches only an
		// empty MSH-8.1.
		boolean isValid;
		
		String securityTextFromV2;
		try{
			// MSH-8, first repetition, component 1, subcomponent 1.
			securityTextFromV2 = Terser.get(msh, 8, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String securityTextFromV3;
		try{
			securityTextFromV3 = securityText.getValue();
		}catch (NullPointerException npe){
			isValid = (securityTextFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (securityTextFromV2 == null){
			// An empty MSH-8.1 accepts a null or "" ST value.
			isValid = (securityTextFromV3 == null || securityTextFromV3.equals("")) ? true : false;
		}else
			isValid = (securityTextFromV2.equals(securityTextFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for SequenceNumber */
	public static boolean testSequenceNumber(ca.uhn.hl7v2.model.Segment msh, INT sequenceNumber) throws MappingException {
		// Compares MSH-13.1 with the value of an INT. The comparison is textual, so "7" and "07"
		// do not match even though they name the same number.
		boolean isValid;
		
		String sequenceNumberFromV2;
		try{
			// MSH-13, first repetition, component 1, subcomponent 1.
			sequenceNumberFromV2 = Terser.get(msh, 13, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sequenceNumberFromV3;
		try{
			// getValue is assigned straight to a String, and no numeric parsing happens before the
			// comparison.
			sequenceNumberFromV3 = sequenceNumber.getValue();
		}catch (NullPointerException npe){
			isValid = (sequenceNumberFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sequenceNumberFromV2 == null){
			// An empty MSH-13.1 accepts a null or "" value.
			isValid = (sequenceNumberFromV3 == null || sequenceNumberFromV3.equals("")) ? true : false;
		}else
			isValid = (sequenceNumberFromV2.equals(sequenceNumberFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for AcceptAckCode */
	public static boolean testAcceptAckCode(ca.uhn.hl7v2.model.Segment msh, CS acceptAckCode, String hl7V3DefaultValue) throws MappingException {
		// Compares MSH-15.1 with the code of a CS. An empty MSH-15.1 also accepts the HL7v3
		// default passed in, so the HL7v3 side may carry that default when the v2 message leaves
		// the field blank.
		boolean isValid;
		
		String acceptAckCodeFromV2;
		try{
			// MSH-15, first repetition, component 1, subcomponent 1.
			acceptAckCodeFromV2 = Terser.get(msh, 15, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String acceptAckCodeFromV3;
		try{
			acceptAckCodeFromV3 = acceptAckCode.getCode();
		}catch (NullPointerException npe){
			// A null acceptAckCode matches only an empty MSH-15.1. The default value is not
			// consulted on this path.
			isValid = (acceptAckCodeFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty MSH.15 matches a null or "" HL7v3 value, and also
		 * the HL7v3 default value for the field.
		 */
		if (acceptAckCodeFromV2 == null){
			// Example: MSH-15.1 null, code "AL" and default "AL" give true, while code "NE" with
			// default "AL" gives false. A null default never matches a non-null code.
			isValid = (acceptAckCodeFromV3 == null || acceptAckCodeFromV3.equals("") || acceptAckCodeFromV3.equals(hl7V3DefaultValue)) ? true : false;
		}else
			isValid = (acceptAckCodeFromV2.equals(acceptAckCodeFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for LanguageCode */
	public static boolean testLanguageCode(ca.uhn.hl7v2.model.Segment msh, CE languageCode) throws MappingException {
		// Compares MSH-19.1 with the code of a CE. Only the code is compared, so other parts of
		// the CE are ignored.
		boolean isValid;
		
		String languageCodeFromV2;
		try{
			// MSH-19, first repetition, component 1, subcomponent 1.
			languageCodeFromV2 = Terser.get(msh, 19, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String languageCodeFromV3;
		try{
			languageCodeFromV3 = languageCode.getCode();
		}catch (NullPointerException npe){
			isValid = (languageCodeFromV2 == null) ? true : false;
			return isValid;
		}
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (languageCodeFromV2 == null){
			// An empty MSH-19.1 accepts a null or "" code.
			isValid = (languageCodeFromV3 == null || languageCodeFromV3.equals("")) ? true : false;
		}else
			isValid = (languageCodeFromV2.equals(languageCodeFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for CreationTime */
	public static boolean testCreationTime(ca.uhn.hl7v2.model.Segment msh, TS creationTime) throws MappingException {
		// Compares MSH-7.1 with the raw value string of a TS. There is no parsing or precision
		// alignment, so one instant written at two different precisions compares unequal.
		boolean isValid;
		
		String creationTimeFromV2;
		try{
			// MSH-7, first repetition, component 1, subcomponent 1.
			creationTimeFromV2 = Terser.get(msh, 7, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String creationTimeFromV3;
		try{
			creationTimeFromV3 = creationTime.getValue();
		}catch (NullPointerException npe){
			isValid = (creationTimeFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (creationTimeFromV2 == null){
			// An empty MSH-7.1 accepts a null or "" timestamp.
			isValid = (creationTimeFromV3 == null || creationTimeFromV3.equals("")) ? true : false;
		}else
			isValid = (creationTimeFromV2.equals(creationTimeFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ProcessingID */
	public static boolean testProcessingID(ca.uhn.hl7v2.model.Segment msh, CS processingCode) throws MappingException {
		// Compares MSH-11.1 with the code of the CS passed in. Unlike the processing-mode check,
		// no default value is accepted.
		boolean isValid;
		
		String processingIDFromV2;
		try{
			// Component 1 of MSH-11. testProcessingMode reads component 2 of the same field.
			processingIDFromV2 = Terser.get(msh, 11, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String processingIDFromV3;
		try{
			processingIDFromV3 = processingCode.getCode();
		}catch (NullPointerException npe){
			isValid = (processingIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (processingIDFromV2 == null){
			// An empty MSH-11.1 accepts only a null or "" code.
			isValid = (processingIDFromV3 == null || processingIDFromV3.equals("")) ? true : false;
		}else
			isValid = (processingIDFromV2.equals(processingIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ProcessingMode */
	public static boolean testProcessingMode(ca.uhn.hl7v2.model.Segment msh, CS processingModeCode, String hl7V3DefaultValue) throws MappingException {
		// Compares MSH-11.2 with the code of a CS. An empty MSH-11.2 also accepts the supplied
		// HL7v3 default, as in testAcceptAckCode.
		boolean isValid;
		
		String processingCodeFromV2;
		try{
			// Component 2 of MSH-11, first repetition, subcomponent 1.
			processingCodeFromV2 = Terser.get(msh, 11, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String processingCodeFromV3; 
		try{
			processingCodeFromV3 = processingModeCode.getCode();
		}catch (NullPointerException npe){
			// A null processingModeCode matches only an empty MSH-11.2, without checking the
			// default.
			isValid = (processingCodeFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty MSH.11.2 matches a null or "" HL7v3 value, and also
		 * the HL7v3 default value for the field.
		 */
		if (processingCodeFromV2 == null){
			// Example: MSH-11.2 null, code "T" and default "T" give true. MSH-11.2 "T" and code
			// "T" also give true, and the default is ignored once MSH-11.2 has a value.
			isValid = (processingCodeFromV3 == null || processingCodeFromV3.equals("") || processingCodeFromV3.equals(hl7V3DefaultValue)) ? true : false;
		}else
			isValid = (processingCodeFromV2.equals(processingCodeFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Overloads for MCCIMT000300UV01 senders and receivers */
	
	/* Test functions for SendingApplicationNamespaceID */
	public static boolean testSendingApplicationNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Sender sender) throws MappingException {
		// The MCCIMT000300UV01 sender version of the MSH-3.1 check. This overload catches an empty
		// device id list as well as null links.
		boolean isValid;
		
		String sendingApplicationNamespaceIDFromV2;
		try{
			// MSH-3, first repetition, component 1, subcomponent 1, the same read as the other
			// sender overloads.
			sendingApplicationNamespaceIDFromV2 = Terser.get(msh, 3, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingApplicationNamespaceIDFromV3;
		try{
			// Element 0 of the device ids supplies the assigningAuthorityName.
			II device_id = sender.getDevice().getId().get(0);
			sendingApplicationNamespaceIDFromV3 = device_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined
			// An empty id list counts as a missing value here, so the method returns false when
			// MSH-3.1 has a value, instead of throwing.
			isValid = (sendingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingApplicationNamespaceIDFromV2 == null){
			// An empty MSH-3.1 accepts a null or "" name.
			isValid = (sendingApplicationNamespaceIDFromV3 == null || sendingApplicationNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingApplicationNamespaceIDFromV2.equals(sendingApplicationNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
		
	/* Test functions for SendingApplicationUniversalID */
	public static boolean testSendingApplicationUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Sender sender) throws MappingException {
		// The MCCIMT000300UV01 sender version of the MSH-3.2 check against the first device id
		// root. It handles both a missing path and an empty id list.
		boolean isValid;
		
			String sendingApplicationUniversalIDFromV2;
		try{
			// Component 2 of MSH-3.
			sendingApplicationUniversalIDFromV2 = Terser.get(msh, 3, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingApplicationUniversalIDFromV3;
		try{
			II device_id = sender.getDevice().getId().get(0);
			// The root of the same first id that the namespace check reads.
			sendingApplicationUniversalIDFromV3 = device_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined
			// An empty id list matches only an empty MSH-3.2.
			isValid = (sendingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingApplicationUniversalIDFromV2 == null){
			// An empty MSH-3.2 accepts a null or "" root.
			isValid = (sendingApplicationUniversalIDFromV3 == null || sendingApplicationUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingApplicationUniversalIDFromV2.equals(sendingApplicationUniversalIDFromV3)) ? true : false;
			
		return isValid;
	}
	
	/* Test functions for SendingFacilityNamespaceID */
	public static boolean testSendingFacilityNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Sender sender) throws MappingException {
		// The MCCIMT000300UV01 sender version of the MSH-4.1 check against the organization's
		// first id.
		boolean isValid;
		
		String sendingFacilityFromV2;
		try{
			// MSH-4, first repetition, component 1, subcomponent 1.
			sendingFacilityFromV2 = Terser.get(msh, 4, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingFacilityFromV3;
		try{
			// Same agent and organization unwrapping as the other sender overloads. A null at any
			// step goes to the NullPointerException handler.
			MCCIMT000300UV01Organization organization = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			II org_id = organization.getId().get(0);
			sendingFacilityFromV3 = org_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingFacilityFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined in HL7v3
			// An organization without ids is handled like a missing path and matches only an empty
			// MSH-4.1.
			isValid = (sendingFacilityFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingFacilityFromV2 == null){
			// An empty MSH-4.1 accepts a null or "" name.
			isValid = (sendingFacilityFromV3 == null || sendingFacilityFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingFacilityFromV2.equals(sendingFacilityFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for SendingFacilityUniversalID */
	public static boolean testSendingFacilityUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Sender sender) throws MappingException {
		// The MCCIMT000300UV01 sender version of the MSH-4.2 check against the organization id
		// root.
		boolean isValid;
		
		String sendingFacilityUniversalIDFromV2;
		try{
			// Component 2 of MSH-4.
			sendingFacilityUniversalIDFromV2 = Terser.get(msh, 4, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String sendingFacilityUniversalIDFromV3;
		try{
			MCCIMT000300UV01Organization organization = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// Only null links are caught in this method. An empty organization id list throws
			// IndexOutOfBoundsException to the caller.
			II org_id = organization.getId().get(0);
			sendingFacilityUniversalIDFromV3 = org_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (sendingFacilityUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (sendingFacilityUniversalIDFromV2 == null){
			// An empty MSH-4.2 accepts a null or "" root.
			isValid = (sendingFacilityUniversalIDFromV3 == null || sendingFacilityUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (sendingFacilityUniversalIDFromV2.equals(sendingFacilityUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingApplicationNamespaceID */
	public static boolean testReceivingApplicationNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Receiver receiver) throws MappingException {
		// The MCCIMT000300UV01 receiver version of the MSH-5.1 check against the first device id.
		boolean isValid;
		
		String receivingApplicationNamespaceIDFromV2;
		try{
			// MSH-5, first repetition, component 1, subcomponent 1.
			receivingApplicationNamespaceIDFromV2 = Terser.get(msh, 5, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingApplicationNamespaceIDFromV3;
		try{
			// Null links are caught below. An empty device id list is not caught and propagates,
			// while the sending-side MCCIMT000300UV01 overload catches it.
			II device_id = receiver.getDevice().getId().get(0);
			receivingApplicationNamespaceIDFromV3 = device_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingApplicationNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingApplicationNamespaceIDFromV2 == null){
			// An empty MSH-5.1 accepts a null or "" name.
			isValid = (receivingApplicationNamespaceIDFromV3 == null || receivingApplicationNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingApplicationNamespaceIDFromV2.equals(receivingApplicationNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingApplicationUniversalID */
	public static boolean testReceivingApplicationUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Receiver receiver) throws MappingException {
		// The MCCIMT000300UV01 receiver version of the MSH-5.2 check against the first device id
		// root. Null links and an empty id list both return a boolean.
		boolean isValid;
		
		String receivingApplicationUniversalIDFromV2;
		try{
			// Component 2 of MSH-5.
			receivingApplicationUniversalIDFromV2 = Terser.get(msh, 5, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingApplicationUniversalIDFromV3;
		try{
			II device_id = receiver.getDevice().getId().get(0);
			receivingApplicationUniversalIDFromV3 = device_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}catch (IndexOutOfBoundsException iie){ //Field is not defined in HL7v3
			// An empty id list matches only an empty MSH-5.2.
			isValid = (receivingApplicationUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingApplicationUniversalIDFromV2 == null){
			// An empty MSH-5.2 accepts a null or "" root.
			isValid = (receivingApplicationUniversalIDFromV3 == null || receivingApplicationUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingApplicationUniversalIDFromV2.equals(receivingApplicationUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingFacilityNamespaceID */
	public static boolean testReceivingFacilityNamespaceID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Receiver receiver) throws MappingException {
		// The MCCIMT000300UV01 receiver version of the MSH-6.1 check against the receiving
		// organization's first id.
		boolean isValid;
		
		String receivingFacilityNamespaceIDFromV2;
		try{
			// MSH-6, first repetition, component 1, subcomponent 1.
			receivingFacilityNamespaceIDFromV2 = Terser.get(msh, 6, 0, 1, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingFacilityNamespaceIDFromV3;
		try{
			MCCIMT000300UV01Organization organization = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// Element 0 of the organization ids. An empty list is not caught and reaches the
			// caller.
			II org_id = organization.getId().get(0);
			receivingFacilityNamespaceIDFromV3 = org_id.getAssigningAuthorityName();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingFacilityNamespaceIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingFacilityNamespaceIDFromV2 == null){
			// An empty MSH-6.1 accepts a null or "" name.
			isValid = (receivingFacilityNamespaceIDFromV3 == null || receivingFacilityNamespaceIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingFacilityNamespaceIDFromV2.equals(receivingFacilityNamespaceIDFromV3)) ? true : false;
		
		return isValid;
	}
	
	/* Test functions for ReceivingFacilityUniversalID */
	public static boolean testReceivingFacilityUniversalID(ca.uhn.hl7v2.model.Segment msh, MCCIMT000300UV01Receiver receiver) throws MappingException {
		// The MCCIMT000300UV01 receiver version of the MSH-6.2 check against the receiving
		// organization's first id root.
		boolean isValid;
		
		String receivingFacilityUniversalIDFromV2;
		try{
			// Component 2 of MSH-6.
			receivingFacilityUniversalIDFromV2 = Terser.get(msh, 6, 0, 2, 1);
		}catch(HL7Exception e){
			MappingException me =  new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String receivingFacilityUniversalIDFromV3;
		try{
			MCCIMT000300UV01Organization organization = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue();
		
			// Only null links are caught. An organization with no ids throws
			// IndexOutOfBoundsException out of this method.
			II org_id = organization.getId().get(0);
			receivingFacilityUniversalIDFromV3 = org_id.getRoot();
		}catch (NullPointerException npe){ //Field is not used in this case
			isValid = (receivingFacilityUniversalIDFromV2 == null) ? true : false;
			return isValid;
		}
		
		/*
		 * An empty HL7v2 field matches a null or "" HL7v3 value
		 */
		if (receivingFacilityUniversalIDFromV2 == null){
			// An empty MSH-6.2 accepts a null or "" root. A populated one must equal the root
			// exactly.
			isValid = (receivingFacilityUniversalIDFromV3 == null || receivingFacilityUniversalIDFromV3.equals("")) ? true : false;
		}else
			isValid = (receivingFacilityUniversalIDFromV2.equals(receivingFacilityUniversalIDFromV3)) ? true : false;
		
		return isValid;
	}
}
