package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common outcome of an HL7 v3 call: acknowledgement type code, optional throwable, log text and
 * acknowledgement details.
 */
public class V3Response {
	 /**
	  * Acknowledgement codes that make isSuccess return false.
	  */
	 private static final List<String> ERROR_CODES=Arrays.asList(new String[]{
				AcknowledgementType.AE.value(),
			 	AcknowledgementType.AR.value(),
			 	AcknowledgementType.CE.value(),
			 	AcknowledgementType.CR.value()
			});
	 
	protected String log;
	protected boolean success;
	protected Throwable throwable;
	protected CS acknowledgmentTypeCode;
	protected List<AcknowledgementDetail> acknowledgementDetails;

	
	/**
	 * see acknowledgmentTypeCode
	 * @return the acknowledgmentTypeCode
	 */
	public CS getAcknowledgmentTypeCode() {
		return acknowledgmentTypeCode;
	}
	
	/**
	 * see acknowledgmentTypeCode
	 * @param acknowledgmentCode the acknowledgement type to set; ignored when null
	 */
	public void setAcknowledgmentTypeCode(AcknowledgementType acknowledgmentCode) {
		if(acknowledgmentCode != null){
			this.acknowledgmentTypeCode = CodeCreator.createCode(acknowledgmentCode.value(), CS.class);
		}
	}
	
	/**
	 * Unlike the enum overload, null here clears the code.
	 */
	public void setAcknowledgmentTypeCode(CS acknowledgmentCode) {
		this.acknowledgmentTypeCode = acknowledgmentCode;
	}
	
	/**
	 * see log
	 * @return the log
	 */
	public String getLog() {
		return log;
	}
	/**
	 * see log
	 * @param log the log to set
	 */
	public void setLog(String log) {
		this.log = log;
	}
	/**
	 * @return true when the acknowledgement code is not an error code and no throwable is set
	 */
	public boolean isSuccess() {
		// Acknowledgement details are not consulted. A missing code with no throwable counts as
		// success.
		if(this.getAcknowledgmentTypeCode() != null && ERROR_CODES.contains(this.getAcknowledgmentTypeCode().getCode())){
			return false;
		}
		return this.getThrowable() == null;
	}
	
	
	/**
	 * see throwable
	 * @return the throwable
	 */
	public Throwable getThrowable() {
		return throwable;
	}
	/**
	 * see throwable
	 * @param throwable the throwable to set
	 */
	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * Null until the first detail is added.
	 */
	public List<AcknowledgementDetail> getAcknowledgementDetails(){
		return acknowledgementDetails;
	}
	
	public void addAcknowledgementDetail(AcknowledgementDetail ackDetail){
		// The list is created lazily on the first add.
		if(this.getAcknowledgementDetails() == null){
			this.acknowledgementDetails = new ArrayList<AcknowledgementDetail>();
		}
		this.acknowledgementDetails.add(ackDetail);
	}
}
