package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02DataSource;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02PatientIdentifier;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Date;

public class GetIdentifiersQueryByParameterCreator implements GetIdentifiersQueryCreator {
	PRPAMT201307UV02QueryByParameter queryByParameter = new PRPAMT201307UV02QueryByParameter();
	
	public GetIdentifiersQueryByParameterCreator() {
		PRPAMT201307UV02ParameterList parameterList = new PRPAMT201307UV02ParameterList();
		
		// The query id extension is the current time in milliseconds, so two creators built in the
		// same millisecond get equal ids; setQueryIdentifier replaces this generated id.
		queryByParameter.setQueryId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.12", String.valueOf(new Date().getTime())));
		queryByParameter.setStatusCode(BasicCreator.createStatusCodeNew());
		// Goes through the public setter so the default priority code is built exactly like a
		// caller-supplied one.
		setResponsePriorityCode(ResponseMode.I);
		queryByParameter.setParameterList(parameterList);
	}

	public PRPAMT201307UV02QueryByParameter getQueryByParameter() {
		// Returns the live field rather than a snapshot, so later setter calls change what an
		// earlier caller already holds.
		return queryByParameter;
	}
	
	@Override
	public void setResponsePriorityCode(ResponseMode responseMode) {
		queryByParameter.setResponsePriorityCode(CodeCreator.<CS>createCode(responseMode.value(), CS.class));
	}
	
	@Override
	public void setExecutionAndDeliveryTime(String value) {
		// A null value is ignored and leaves any earlier execution time in place rather than
		// clearing it.
		if (value != null) {
			TS ts = new TS();
			ts.setValue(value);
			queryByParameter.setExecutionAndDeliveryTime(ts);
		}
	}
	
	@Override
	public void setModifyCode(String value) {
		queryByParameter.setModifyCode(CodeCreator.<CS>createCode(value, CS.class));
	}
	
	@Override
	public void addPatientIdentifierToParameterList(II id) {
		if (id != null) {
			// Only the first wrapper is ever used: calling with ids a and then b yields one
			// PatientIdentifier labelled "Patient.id" whose value list is [a, b]. A null id
			// changes nothing.
			if (queryByParameter.getParameterList().getPatientIdentifier() == null || queryByParameter.getParameterList().getPatientIdentifier().size() == 0) {
				PRPAMT201307UV02PatientIdentifier idWrapper = new PRPAMT201307UV02PatientIdentifier();
				ST semanticText = new ST();
				semanticText.setValue("Patient.id");
				idWrapper.setSemanticsText(semanticText);
				
				queryByParameter.getParameterList().getPatientIdentifier().add(idWrapper);
			}
			
			queryByParameter.getParameterList().getPatientIdentifier().get(0).getValue().add(id);
		}
	}
	
	@Override
	public void addDataSourceToParameterList(II id) {
		if (id != null) {
			// Follows the same single-wrapper rule as patient identifiers, with the wrapper
			// labelled "DataSource.Id".
			if (queryByParameter.getParameterList().getDataSource() == null || queryByParameter.getParameterList().getDataSource().size() == 0) {
				PRPAMT201307UV02DataSource dsWrapper = new PRPAMT201307UV02DataSource();
				ST semanticText = new ST();
				semanticText.setValue("DataSource.Id");
				dsWrapper.setSemanticsText(semanticText);
				
				queryByParameter.getParameterList().getDataSource().add(dsWrapper);
			}
			
			queryByParameter.getParameterList().getDataSource().get(0).getValue().add(id);
		}
	}

	@Override
	public void setQueryIdentifier(II id) {
		// Overwrites the time-based query id set in the constructor.
		queryByParameter.setQueryId(id);	
	}
}
