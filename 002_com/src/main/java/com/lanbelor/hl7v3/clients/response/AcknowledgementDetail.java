/*
 * Holds one acknowledgement detail of a response (code, type, text and location), built either
 * from a caught exception or copied from a received detail element; toString gives a multi-line
 * dump for logs.
 */
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.CE;

public class AcknowledgementDetail {
	private CE detailCode=null;
    private AcknowledgementDetailType detailTypeCode=null;
    private String detailLocation=null;
	 private String detailText=null;
	 
	 /**
	  * Turns a local failure into an error detail: code 207 with its display text, type E, and the
	  * exception message as text. The top stack frame becomes the location, which stays null when
	  * the stack trace is empty.
	  */
	 public AcknowledgementDetail(Exception e){
		 this.setDetailCode(
				CodeCreator.createCode(
						 "207", null, "Application internal error", CE.class));
		 this.setDetailTypeCode(AcknowledgementDetailType.E);
		 this.setDetailText(e.getMessage());
		 if(e.getStackTrace() != null && e.getStackTrace().length > 0){
			 this.setDetailLocation( e.getStackTrace()[0].toString());
		 }
	 }
	 
	/**
	 * Copies a received detail. Code and type are taken as they are. Text is copied only when both
	 * the wrapper and its value exist. Of possibly several locations only the first is kept, so a
	 * list of three yields location [0] alone.
	 */
	public AcknowledgementDetail(com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail detail){
		 this.setDetailCode(detail.getCode());
		 this.setDetailTypeCode(detail.getTypeCode());
		 if(detail.getText() != null && detail.getText().getValue() != null){
			 this.setDetailText(detail.getText().getValue());
		 }
		 if(detail.getLocation() != null && detail.getLocation().size() > 0){
			 this.setDetailLocation(detail.getLocation().get(0).getValue());
		 }
	 }
	 
	 public CE getDetailCode() {
		 return detailCode;
	 }
	 public void setDetailCode(CE detailCode) {
		 this.detailCode = detailCode;
	 }
	 public String getDetailLocation() {
		 return detailLocation;
	 }
	 public void setDetailLocation(String detailLocation) {
		 this.detailLocation = detailLocation;
	 }
	 public String getDetailText() {
		 return detailText;
	 }
	 public void setDetailText(String detailText) {
		 this.detailText = detailText;
	 }
	 public AcknowledgementDetailType getDetailTypeCode() {
		 return detailTypeCode;
	 }
	 public void setDetailTypeCode(AcknowledgementDetailType detailTypeCode) {
		 this.detailTypeCode = detailTypeCode;
	 }
	 public String toString(){
			StringBuffer sb=new StringBuffer();
			sb.append("*** "+AcknowledgementDetail.class.getName()+" ***"+"\n");
			sb.append("detailCode    : "+  detailCode +"\n");
			sb.append("detailText : "+  detailText +"\n");
			sb.append("detailLocation: "+  detailLocation +"\n");
			sb.append("detailTypeCode: "+  detailTypeCode +"\n");
			sb.append("\n");
			return sb.toString();
		}
}
