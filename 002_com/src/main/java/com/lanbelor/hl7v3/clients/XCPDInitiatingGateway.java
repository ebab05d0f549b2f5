/*
 * Builds an XCPD patient discovery query from patient details set on the instance, sends it to a
 * responding gateway port, and turns the reply into an XcpdResponse. crossGatewayPatientDiscovery
 * runs three steps in order: crossGatewayPatientDiscoveryParse builds the request,
 * crossGatewayPatientDiscoverySend sends it, and crossGatewayPatientDiscoveryPrepareResponse reads
 * the reply. The parse step first calls valid(), which requires at least one demographic field to
 * be non-null. The send step writes both messages as UTF-8 XML to the shared log and stores them
 * on the client, and it sends audit records when auditing is enabled and configured. Exceptions
 * raised during these steps are caught and come back as a response carrying an AE code rather than
 * being thrown.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.audit.creator.XCPDQueryAuditCreator;
import com.lanbelor.hl7v3.clients.response.XcpdResponse;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.CrossGatewayPatientDiscoveryExtractor;
import com.lanbelor.hl7v3.messages.creators.CrossGatewayPatientDiscoveryCreator;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01Requires;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01SourceOf;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Reason;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.holders.XCPDPatientHolder;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.ws.BindingProvider;

/**
 * XCPD Initiating Gateway Abstraction class.
 *
 */
public class XCPDInitiatingGateway extends V3Client{

    /**
     * Query id for the request; it is copied into the message only when its root is non-null and
     * non-empty.
     */
    private II queryId;
    /**
     * Patient identifiers; the list stays null until the first addId call, and during the build
     * any entry with neither a root nor an extension is skipped.
     */
    private ArrayList<II> id;
    /**
     * The four name lists behave the same way: a setter replaces the list with a one-element list,
     * an add method appends, and each entry becomes a separate name part in the query.
     */
    private ArrayList<String> nameFamily;
    private ArrayList<String> nameGiven;
    private ArrayList<String> nameSuffix;
    private ArrayList<String> namePrefix;
    /**
     * The single-valued demographics are handed to the creator as they are, even when null.
     */
    private String birthTime;
    private String birthPlace;
    private String addressStreet;
    private String addressCity;
    private String addressState;
    private String addressPostalCode;
    private String addressCountry;
    private String administrativeGender;
    /**
     * Only the root of each entry is used when the query is built, and entries with a null root
     * are skipped.
     */
    private List<II> otherIDsScopingOrganization;
    /**
     * Holds whichever of setVIPCode or setStatusCode was called last, because both write this
     * field.
     */
    private CV statusCode;



    /**
     * Sets the namespace and service name on V3Client; nothing else in this class changes them.
     */
    public XCPDInitiatingGateway(){
        setNameSpace("urn:ihe:iti:xcpd:2009");
        setServiceName("RespondingGateway_Service");
    }

    /**
     * Sends a Find Patients request to the specified endpoint and returns the response.
     *
     * @return XcpdResponse response
     * @throws HL7ClientException
     * @throws JAXBException
     */
    public XcpdResponse crossGatewayPatientDiscovery() throws HL7ClientException, JAXBException{
        // All three steps share one try block. An invalid field, a marshalling error or a
        // transport failure therefore all end in the catch branch, so callers get an error
        // response instead of the declared exceptions.
        try {
        PRPAIN201305UV02 outgoing = this.crossGatewayPatientDiscoveryParse();
        PRPAIN201306UV02 incoming = this.crossGatewayPatientDiscoverySend(outgoing);
        XcpdResponse resp = this.crossGatewayPatientDiscoveryPrepareResponse(incoming);
        // The log already holds the sent and received XML that the send step appended, so the
        // response carries both.
        resp.setLog(this.log.toString());
        // A failed response gets an exception whose message is the acknowledgement type code, or a
        // null message when there is no acknowledgement code.
        if(!resp.isSuccess())resp.setThrowable(new Exception(resp.getAcknowledgmentTypeCode()!=null?resp.getAcknowledgmentTypeCode().getCode():null));
        return resp;
        } catch (Exception e) {
            // The error response carries only the AE query response code; the patient list, counts
            // and query id are null.
            CS ack = CodeCreator.createCode(QueryResponse.AE.name(), CS.class);
            XcpdResponse errorResp = new XcpdResponse(null,ack,null,null,null,null);
                // The exception and the error response are passed to V3Client's handler with the
                // AE type before the response is returned.
                this.handleException(e, errorResp, AcknowledgementType.AE);
                return errorResp;
        }
    }

    /**
     * Parses the response which comes from the other party and the method transforms it to a result object which contains.
     * @param incoming The parsed response.
     * @return Returns with the result.
     */
    public XcpdResponse crossGatewayPatientDiscoveryPrepareResponse(PRPAIN201306UV02 incoming){

        // Stays null when the reply has no control act process or query parameters. Only the
        // presence of queryByParameter is checked before its value is read.
        II returnedqueryID = null;
        if(incoming.getControlActProcess()!= null && incoming.getControlActProcess().getQueryByParameter()!=null){
             returnedqueryID = incoming.getControlActProcess().getQueryByParameter().getValue().getQueryId();
        }

        // Each subject becomes one holder that pairs the extracted patient with its home community
        // id. With no subjects the list is empty rather than null.
        List<XCPDPatient> to_ret = new ArrayList<>();
        if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getSubject() != null){
            for(int i =0; i < incoming.getControlActProcess().getSubject().size(); i++){
                Patient p =  CrossGatewayPatientDiscoveryExtractor.extractPatient(incoming.getControlActProcess().getSubject().get(i));
                String homeCommunityID = CrossGatewayPatientDiscoveryExtractor.extractHomeCommunityID(incoming.getControlActProcess().getSubject().get(i));
                to_ret.add(new XCPDPatientHolder(p, homeCommunityID));
            }
        }

        // These stay null when the reply carries no queryAck.
        CS queryack = null;
        INT total = null;
        INT current = null;
        INT remaining = null;

        if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getQueryAck() != null){
            queryack = incoming.getControlActProcess().getQueryAck().getQueryResponseCode();
            total = incoming.getControlActProcess().getQueryAck().getResultTotalQuantity();
            current = incoming.getControlActProcess().getQueryAck().getResultCurrentQuantity();
            remaining = incoming.getControlActProcess().getQueryAck().getResultRemainingQuantity();
        }


        // Both lists stay null, not empty, unless some reason carries a code, and each is created
        // at its first code. Example: one reason with two triggerFor entries where only one has a
        // code gives triggers of size 1, and mitigated stays null.
        List<CE> triggers =null;
        List<CD> mitigated =null;

        if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getReasonOf() != null && incoming.getControlActProcess().getReasonOf().size() > 0 ) {
            for (MFMIMT700711UV01Reason reason : incoming.getControlActProcess().getReasonOf()) {
                if (reason.getDetectedIssueEvent() != null && reason.getDetectedIssueEvent().getTriggerFor() != null) {
                    List<MCAIMT900001UV01Requires> requires = reason.getDetectedIssueEvent().getTriggerFor();
                    for (MCAIMT900001UV01Requires require : requires) {
                        if (require.getActOrderRequired() != null && require.getActOrderRequired().getCode() != null) {
                            if (triggers == null) triggers = new ArrayList<CE>();
                            triggers.add(require.getActOrderRequired().getCode());
                        }
                    }
                }
                // MitigatedBy codes are collected independently of the triggerFor codes from the
                // same reason.
                if (reason.getDetectedIssueEvent() != null && reason.getDetectedIssueEvent().getMitigatedBy() != null) {
                    List<MCAIMT900001UV01SourceOf> requires = reason.getDetectedIssueEvent().getMitigatedBy();
                    for (MCAIMT900001UV01SourceOf require : requires) {
                        if (require.getDetectedIssueManagement() != null && require.getDetectedIssueManagement().getCode() != null) {
                            if (mitigated == null) mitigated = new ArrayList<CD>();
                            mitigated.add(require.getDetectedIssueManagement().getCode());
                        }
                    }
                }
            }

        }
        // Combines the patients, queryAck values, echoed query id and issue codes collected above
        // into one response.
        XcpdResponse resp = new XcpdResponse(to_ret,queryack,total,current,remaining,returnedqueryID, triggers, mitigated );
        // Only the first acknowledgement is used, and it is cast to the Acknowledgement interface
        // to fill in the success state and type code.
        if(incoming.getAcknowledgement()!=null && incoming.getAcknowledgement().size()>0)this.setResponseAcknowledgement((Acknowledgement)incoming.getAcknowledgement().get(0), resp);
        return resp;
    }

    /**
     * Sending a XCPD request to the configured endpoint and audits the event if it is required.
     * @param outgoing The jaxb object representing the HL7 V3 message.
     * @return Returns with the HL7 message.
     * @throws Exception
     */
    public PRPAIN201306UV02 crossGatewayPatientDiscoverySend(PRPAIN201305UV02 outgoing) throws Exception{
        // The start time is used to give the audit the elapsed time of the exchange.
        long millis = System.currentTimeMillis();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The request is marshalled and logged before sending, so the log keeps the sent XML even
        // when the call fails.
        MarshallerProvider.getXcpdGatewayMarshaller().marshal(outgoing, os);
        String out = os.toString("UTF-8");
        this.log.appendLineAndNewLine("SENT XCPD QUERY to " + this.getEndpoint() + System.getProperty("line.separator") + out);
        //response data
        PRPAIN201306UV02 response = this.getRespondingGatewayPort().respondingGatewayPRPAIN201305UV02(outgoing);
        os = new ByteArrayOutputStream();
        MarshallerProvider.getXcpdGatewayMarshaller().marshal(response, os);
        String in = os.toString("UTF-8");
        this.log.appendLineAndNewLine("RECEIVED XCPD RESPONSE from " + this.getEndpoint() + System.getProperty("line.separator")+in);
        // The text and object forms of both messages are stored only after a reply has arrived.
        setIncomingMessage(in);
        setOutgoingMessage(out);
        setRawOutgoingMessage(outgoing);
        setRawIncomingMessage(response);
        // Audits are sent only when auditing is enabled and both the audit configuration and its
        // repository configuration are present.
        if(isAuditEnabled()&& this.getAuditConfiguration()!=null && this.getAuditConfiguration().getAuditRepositoryConfiguration()!=null) {

            // The duration passed in covers the time from the start mark to now, including the
            // marshalling of both messages. The creator also gets the initiating gateway role and
            // message info taken from the port's binding provider.
            AuditUtils.sendAudits(new XCPDQueryAuditCreator(this.getAuditConfiguration().getAuditSourceIdentifier(),this.getAuditConfiguration().isUseV2format(), IHEActor.INIT_GATEWAY, this.getMessageInfo( (BindingProvider)this.getRespondingGatewayPort()), outgoing, response ).getAudits(System.currentTimeMillis() -millis ), this.getAuditConfiguration().getAuditRepositoryConfiguration());
        }

        return response;
    }

    /**
     * Parses the parameters to a PRPAIN201305UV02 object with help of the specified fields.
     * @return The interpreted HL7 message.
     * @throws HL7ClientException
     * @throws JAXBException
     * @throws InvalidFieldException If one of the parameter is invalid this exception is thrown.
     */
    public PRPAIN201305UV02 crossGatewayPatientDiscoveryParse() throws HL7ClientException, JAXBException, InvalidFieldException{
        // Validation runs before any message work, so a client with no demographic field set fails
        // here with HL7ClientException.
        this.valid();

        CrossGatewayPatientDiscoveryCreator creator = new CrossGatewayPatientDiscoveryCreator();
        creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
        creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
        // The author person id, author device id and data enterer are added only when set.
        if(this.getAuthorOrPerformerPersonId()!=null)creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId());
        if(this.getAuthorOrPerformerDeviceId()!=null)creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId());
        if(this.getDataEntererId()!=null)creator.addDataEnterer(this.getDataEntererId(), null);


        // An id whose root is null or empty is left out of the message entirely.
        if(this.getQueryId() != null && this.getQueryId().getRoot() != null && this.getQueryId().getRoot().length() > 0)creator.setQueryId(this.getQueryId());


        if(this.getNameFamily() != null){
            for(String name: this.getNameFamily()){
                creator.addLivingSubjectNameFamily(name);
            }
        }

        if(this.getNameGiven() != null){
            for(String name: this.getNameGiven()){
                creator.addLivingSubjectNameGiven(name);
            }
        }

        if(this.getNameSuffix() != null){
            for(String name: this.getNameSuffix()){
                creator.addLivingSubjectNameSuffix(name);
            }
        }

        if(this.getNamePrefix() != null){
            for(String name: this.getNamePrefix()){
                creator.addLivingSubjectNamePrefix(name);
            }
        }

        // Birth, gender and address values are passed even when null; this method does not filter
        // them.
        creator.addLivingSubjectBirthTime(this.getBirthTime());
        creator.addLivingSubjectBirthPlaceName(this.getBirthPlace());
        creator.addLivingSubjectAdministrativeGender(this.getAdministrativeGender());

        creator.addPatientAddressStreetAddress(this.getAddressStreet());
        creator.addPatientAddressCity(this.getAddressCity());
        creator.addPatientAddressState(this.getAddressState());
        creator.addPatientAddressPostalCode(this.getAddressPostalCode());
        creator.addPatientAddressCountry(this.getAddressCountry());

        // The status code is read straight from the field, whether it came from setVIPCode or
        // setStatusCode.
        creator.addPatientStatusCode(this.statusCode);



        if(this.getId()!= null) {
            for (II id : this.getId()) {
                // An id is kept if either its root or its extension is non-empty. For example, an
                // id with extension "123" and a null root is added, but a null entry or one with
                // both parts empty or null is skipped.
                if (id != null && ((id.getRoot() != null && id.getRoot().length() > 0) || (id.getExtension() != null && id.getExtension().length() > 0))) {
                    creator.addLivingSubjectId(id);
                }
            }
        }

        if(this.getOtherIDsScopingOrganization()!=null && this.getOtherIDsScopingOrganization().size()>0){
            for(int i =0; i < this.getOtherIDsScopingOrganization().size(); i++){
                // Only the organisation root is sent. A null root is skipped, but an empty root is
                // still added.
                if(this.getOtherIDsScopingOrganization().get(i).getRoot()!=null)creator.addOtherIDsScopingOrganization(this.getOtherIDsScopingOrganization().get(i).getRoot());
            }
        }
        // Returns the message the creator has built from all the calls above.
        return creator.getMessage();
    }

    /**
     * Returns the currently set patient identifiers.
     * @return Returns the patient identifiers.
     */
    public ArrayList<II> getId() {
        return id;
    }

    /**
     * Adds a patient identifier to the existing list.
     * @param id
     */
    public void addId(II id) {
        // Creates the list on first use, so getId returns null until something has been added.
        if(this.id == null)this.id = new ArrayList<II>();
        this.id.add(id);
    }

    /**
     * Returns the list of current nameFamily parameters.
     * @return The current list.
     */
    public ArrayList<String> getNameFamily() {
        return nameFamily;
    }

    /**
     * Discards any names added earlier. Passing null stores a one-element list holding null, which
     * still counts as set in valid().
     */
    public void setNameFamily(String nameFamily) {
        this.nameFamily = new ArrayList<>();
        this.nameFamily.add(nameFamily);
    }

    /**
     * Appends to the existing list, or starts a new one if none exists yet.
     */
    public void addNameFamily(String nameFamily) {
        if(this.nameFamily == null )this.nameFamily = new ArrayList<>();
        this.nameFamily.add(nameFamily);
    }
    /**
     * Returns the list of current nameGiven parameters.
     * @return The current list.
     */
    public ArrayList<String> getNameGiven() {
        return nameGiven;
    }


    /**
     * Replaces any given names added earlier with a single entry.
     */
    public void setNameGiven(String nameGiven) {
        this.nameGiven = new ArrayList<>();
        this.nameGiven.add(nameGiven);
    }

    public void addNameGiven(String nameGiven) {
        if(this.nameGiven == null )this.nameGiven = new ArrayList<>();
        this.nameGiven.add(nameGiven);
    }
    /**
     * Returns the list of current nameSuffix parameters.
     * @return The current list.
     */
    public ArrayList<String> getNameSuffix() {
        return nameSuffix;
    }


    /**
     * Replaces any suffixes added earlier with a single entry.
     */
    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = new ArrayList<>();
        this.nameSuffix.add(nameSuffix);
    }

    public void addNameSuffix(String nameSuffix) {
        if(this.nameSuffix == null )this.nameSuffix = new ArrayList<>();
        this.nameSuffix.add(nameSuffix);
    }
    /**
     * Returns the list of current names prefix.
     * @return The current list of names prefix.
     */
    public ArrayList<String> getNamePrefix() {
        return namePrefix;
    }

    /**
     * Replaces any prefixes added earlier with a single entry.
     */
    public void setNamePrefix(String namePrefix) {
        this.namePrefix = new ArrayList<>();
        this.namePrefix.add(namePrefix);
    }

    /**
     * Appends to the existing prefix list, or starts a new one if none exists yet.
     */
    public void addNamePrefix(String namePrefix) {
        if(this.namePrefix == null )this.namePrefix = new ArrayList<>();
        this.namePrefix.add(namePrefix);
    }
    /**
     * Returns the current birthTime parameter.
     * @return
     */
    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }
    /**
     * Returns the current birthPlace parameter.
     * @return
     */
    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }
    /**
     * Returns the current street address parameter.
     * @return
     */
    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }
    /**
     * Returns the current city address parameter.
     * @return
     */
    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }
    /**
     * Returns the current addressState of the patient.
     * @return
     */
    public String getAddressState() {
        return addressState;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }
    /**
     * Returns the current postal code address parameter.
     * @return
     */
    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }
    /**
     * Returns the current addressCountry paramter.
     * @return
     */
    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }
    /**
     * Returns the current addministrativeGender parameter.
     * @return
     */
    public String getAdministrativeGender() {
        return administrativeGender;
    }

    public void setAdministrativeGender(String administrativeGender) {
        this.administrativeGender = administrativeGender;
    }
    /**
     * Returns the list of other IDs organizations.
     * @return
     */
    public List<II> getOtherIDsScopingOrganization() {
        return otherIDsScopingOrganization;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up in the next
     * query built.
     */
    public void setOtherIDsScopingOrganization(List<II> otherIDsScopingOrganization) {
        this.otherIDsScopingOrganization = otherIDsScopingOrganization;
    }
    /**
     * Returns the current ID of the query.
     * @return Returns the id of the query.
     */
    public II getQueryId() {
        return queryId;
    }
    /**
     * Sets the id of the query.
     * @param queryId The id of the query.
     */
    public void setQueryId(II queryId) {
        this.queryId = queryId;
    }

    /**
     * Sets the specified vip code.
     * @param code The specified vip code.
     */
    public void setVIPCode(String code) {
        // Builds a CV for the code under the fixed code system shown, replacing any earlier status
        // code. Null clears the field.
        if(code!=null) this.statusCode = CodeCreator.createCode(code, "2.16.840.1.113883.5.1075", CV.class);
        else this.statusCode = null;
    }
    /**
     * Sets the specified vip code.
     * @param statusCode The specified vip code.
     */
    public void setStatusCode(CV statusCode){
        // Overwrites any code set through setVIPCode.
        this.statusCode = statusCode;
    }


    @Override
    public boolean valid() throws HL7ClientException {
        // The parent checks run first, so their failures are reported before the demographic
        // check.
        super.valid();
        // Only null checks are made, so empty lists or empty strings pass. The query id and status
        // code do not count, so setting only those still fails. The author person id does not count either.
        if(this.getAddressCity() == null && this.getAddressCountry() == null && this.getAddressPostalCode() == null
                && this.getAddressState() == null && this.getAddressStreet() == null && this.getAdministrativeGender() == null
                && this.getBirthPlace() == null && this.getBirthTime() == null
                && this.getId() == null && this.getNameFamily() == null && this.getNameGiven() == null && this.getNamePrefix() == null
                && this.getNameSuffix() == null && this.getOtherIDsScopingOrganization() == null ) throw new HL7ClientException("At least one patient parameter must be not null");
        // Always true when reached, because every failure is signalled by an exception.
        return true;
    }
}
