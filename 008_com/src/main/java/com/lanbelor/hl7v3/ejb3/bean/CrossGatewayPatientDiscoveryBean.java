/*
 * Answers a cross-gateway patient discovery query (PRPAIN201305UV02) by sending its demographics
 * to each configured local PDQ supplier and merging their matches into a PRPAIN201306UV02 reply.
 * respondingGatewayPRPAIN201305UV02 copies the query fields onto one PdqV3Consumer that is reused
 * for every supplier. For each supplier it checks the configured required parameters through
 * validate, then sends either a v3 query or a query mapped to v2 and back. Each returned patient
 * passes through filterPatientIds; the method then keeps them all, or only the one chosen by
 * selectBestMatch, and convertRealtoInt rewrites their match scores before they are added. Any
 * failure is logged and turned into an error reply built from the request.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.audit.creator.XCPDQueryAuditCreator;
import com.lanbelor.hl7v3.clients.PdqV3Consumer;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.CrossGatewayPatientDiscoveryExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponsePatientExtractor;
import com.lanbelor.hl7v3.interfaces.command.CrossGatewayPatientDiscovery;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.XCPDRespondingConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryResponseMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.CrossGatewayPatientResponseCreator;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.common.REAL;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.xcpdgateway.PatientLocationQueryRequestType;
import com.lanbelor.hl7v3.ws.xcpdgateway.PatientLocationQueryResponseType;

import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * this class implements {@link CrossGatewayPatientDiscovery}. It is a stateless session bean.
 *
 *
 */
@Stateless
@EJB(name = "java:app/hl7v3/xcpdquery", beanInterface = CrossGatewayPatientDiscovery.class)
@TransactionManagement(value = TransactionManagementType.BEAN)
public class CrossGatewayPatientDiscoveryBean implements CrossGatewayPatientDiscovery{

    //error codes reported for missing required query parameters
    private static Hashtable<String,String> missingParameterErrorCodes=new Hashtable<String,String>();
    static{
        // Several query fields share one code, so a missing country, city, postal code or street
        // all report the same address code; validate falls back to the parameter name plus
        // "Requested" for names not listed here.
        missingParameterErrorCodes.put("administrativeGender","LivingSubjectAdministrativeGenderRequested");
        missingParameterErrorCodes.put("addressCountry", "PatientAdressRequested");
        missingParameterErrorCodes.put("addressCity", "PatientAdressRequested");
        missingParameterErrorCodes.put("addressPostalCode", "PatientAdressRequested");
        missingParameterErrorCodes.put("addressStreet", "PatientAdressRequested");
        missingParameterErrorCodes.put("telecom", "PatientTelecomRequested");
        missingParameterErrorCodes.put("nameFamily","LivingSubjectNameRequested");
        missingParameterErrorCodes.put("nameGiven","LivingSubjectNameRequested");
        missingParameterErrorCodes.put("birthTime","LivingSubjectBirthTimeRequested");
    }
    /**
     * This method implements the Responding Gateway requirements.
     * This method queries local PDQ Suppliers using the parameters provided in the query.
     *
     *
     * @param body - the query that was sent by an Initiating Gateway.
     * @param responding_config - a {@link XCPDRespondingConfiguration} object.
     * @param info - the {@link MessageInfo} of the incoming message.
     * @param log_message - a {@link Logger} object.
     * @return the response back to the Initiating Gateway.
     * @throws Exception
     */
    public PRPAIN201306UV02 respondingGatewayPRPAIN201305UV02(PRPAIN201305UV02 body,
            XCPDRespondingConfiguration responding_config, MessageInfo info,
            Logger log_message) throws Exception {
        log_message.addInfo(CommandUtils.currentTime()+":[OK]CrossGatewayPatientDiscovery.respondingGatewayPRPAIN201305UV02 start");
        // This start time serves both the audit record and the duration logged in the outer
        // finally, so it must be taken before any work that can fail.
        long millis = System.currentTimeMillis();
        //return object
        CrossGatewayPatientResponseCreator creator=new CrossGatewayPatientResponseCreator();
        //set the sender and receiver of the return message
        creator.setSender(CrossGatewayPatientDiscoveryExtractor.extractReceiverID(body), CrossGatewayPatientDiscoveryExtractor.extractReceiverOrganizationID(body));
        // The reply's sender, set on the line above, is the request's receiver, and its receiver
        // is the request's sender, so the answer is addressed back to the initiating gateway.
        creator.addReceiver(CrossGatewayPatientDiscoveryExtractor.extractSenderID(body), CrossGatewayPatientDiscoveryExtractor.extractSenderOrganizationID(body));
        //query parameter list
        PRPAMT201306UV02QueryByParameter queryByParameter=CrossGatewayPatientDiscoveryExtractor.extractQueryByParameter(body);
        // This value is compared with the root of the queried patient ID below, to decide whether
        // that ID is forwarded to the local suppliers.
        String assignedDeviceDomain = CrossGatewayPatientDiscoveryExtractor.extractAssignedDevice(body);
        //end return object
        try {

            // Every Throwable raised in this block, including the HL7v3ApplicationExceptions
            // thrown on purpose, ends in the catch below and becomes an error reply instead of
            // propagating; the outer finally still logs the duration.
            try {
                //XCPD Assumes immediate processing of query request
                CS responsePriorityCode=CrossGatewayPatientDiscoveryExtractor.extractResponsePriorityCode(body);
                // Only a priority code of "D", compared ignoring case, is rejected with NS250; an
                // absent priority code or any other value is processed immediately.
                if(responsePriorityCode!=null && ResponseMode.D.name().equalsIgnoreCase(responsePriorityCode.getCode()))
                    throw new HL7v3ApplicationException("Deferred Response not supported.",
                            CodeCreator.createCode("NS250",null,"Unsupported processing mode",CE.class));
                log_message.addInfo(CommandUtils.currentTime()+":[OK] this Responding Gateway  homeCommunityID:" + responding_config.getHomeCommunityID());
                log_message.addInfo(CommandUtils.currentTime()+":[OK] sender of incoming Query homeCommunityID:" + CrossGatewayPatientDiscoveryExtractor.extractSenderOrganizationID(body));
                // This gateway's own device ID becomes the sender device of every local query.
                II senderDevice=IdentifierCreator.createIdentifier(responding_config.getDeviceID(),null);
                // With no suppliers configured nothing is queried, the patient count stays at
                // zero, and the reply carries an NF acknowledgement.
                if(responding_config.getLocalPDQSuppliers()!=null && responding_config.getLocalPDQSuppliers().size()>0){
                    PdqV3Consumer consumer = new PdqV3Consumer();
                    consumer.setSenderDevice(senderDevice);
                    consumer.setExactMatch(true);
                    // SAML assertions from the incoming request are handed to the consumer as an
                    // Element array so they go with the outgoing local queries; with none, the
                    // consumer's assertion is left unset.
                    if (info.getSamlAssertions() != null && !info.getSamlAssertions().isEmpty()) {
                        log_message.addInfo(CommandUtils.currentTime()+":[OK] Found " + info.getSamlAssertions().size() + ", adding to consumer object");
                        consumer.setAssertion(info.getSamlAssertions().stream().toArray(Element[]::new));
                    }
                    II subjectID = CrossGatewayPatientDiscoveryExtractor.extractPatientID(body);
                    // The patient ID is forwarded only when it has a root and that root differs
                    // from assignedDeviceDomain; otherwise the local query relies on demographics
                    // alone.
                    if(subjectID!=null && subjectID.getRoot() != null && !subjectID.getRoot().equals(assignedDeviceDomain))
                        consumer.addId(subjectID);
                    EntityName name = CrossGatewayPatientDiscoveryExtractor.extractName(body);
                    if(name!=null){
                        // Only the first family and first given name part is used; an empty list
                        // sends null for that field.
                        consumer.setNameFamily(name.getFamily().size()==0?null:name.getFamily().get(0).getValue());
                        consumer.setNameGiven(name.getGiven().size()==0?null:name.getGiven().get(0).getValue());
                    }
                    consumer.setBirthTime(CrossGatewayPatientDiscoveryExtractor.extractBirthTime(body));
                    consumer.setBirthPlace(CrossGatewayPatientDiscoveryExtractor.extractBirthPlace(body));
                    consumer.setAdministrativeGender(CrossGatewayPatientDiscoveryExtractor.extractAdministrativeGender(body));
                    // Only city, country, street name and postal code are copied; with no address
                    // in the query these consumer fields stay unset.
                    Address address=CrossGatewayPatientDiscoveryExtractor.extractAddress(body);
                    if(address!=null){
                        consumer.setAddressCity(address.getCity());
                        consumer.setAddressCountry(address.getCountry());
                        consumer.setAddressStreet(address.getStreetName() );
                        consumer.setAddressPostalCode(address.getPostalCode() );
                    }
                    // Matches from all suppliers accumulate in this one list, so the later
                    // selection or listing covers every supplier together.
                    List<PRPAMT201310UV02Patient> patients = new ArrayList<PRPAMT201310UV02Patient>();
                    for(PDQSupplierConfiguration supplierConfiguration:responding_config.getLocalPDQSuppliers()){
                        // A supplier without network configuration aborts the whole query through
                        // the outer catch, discarding matches already gathered from earlier
                        // suppliers.
                        if(supplierConfiguration.getNetworkConfiguration()==null)
                            throw new HL7v3ApplicationException("PDQV3 Supplier Network Configuration NOT set.",
                                    CodeCreator.createCode("207",CE.class));

                        log_message.addInfo(CommandUtils.currentTime()+":[OK] query local PDQ Supplier:"+supplierConfiguration.getNetworkConfiguration().getEndpoint());
                        // An HL7 v2 supplier's endpoint is "host:port", not a URL; only the v3 client uses it.
                        if (HL7Version.HL7V3.equals(supplierConfiguration.getHL7Version()))
                            consumer.setEndpoint(new URL(supplierConfiguration.getNetworkConfiguration().getEndpoint()));
                        // Because the consumer is shared, the receiver device and organization are
                        // overwritten on each pass to point at the current supplier.
                        consumer.setReceiverDevice(IdentifierCreator.createIdentifier(supplierConfiguration.getDeviceID(),null,supplierConfiguration.getDeviceAssigningAuthorityName()));
                        consumer.setReceiverOrganization(IdentifierCreator.createIdentifier(supplierConfiguration.getDeviceOrganization(), null,supplierConfiguration.getDeviceOrganizationAssigningAuthorityName()));
                        // A configured default algorithm is set on every pass; when none is
                        // configured the consumer's match algorithm is left as it is.
                        if(responding_config.getDefaultPDQSupplierAlgorithm()!=null)
                            consumer.setMatchAlgorithm(responding_config.getDefaultPDQSupplierAlgorithm());
                        // Validation runs once per supplier against the same consumer fields. When
                        // it fails, that supplier is skipped, the missing-parameter codes stay on
                        // the reply, and the loop goes on to the next supplier.
                        if(validate(consumer,creator,responding_config,log_message)){
                            PRPAIN201305UV02 pdqQuery=consumer.findCandidatesQueryParse();
                            PRPAIN201306UV02 receivedMessage = null;
                            try {
                                if(HL7Version.HL7V2.equals(supplierConfiguration.getHL7Version())){
	                                // For a v2 supplier the v3 query is mapped to a v2 message,
	                                // sent to the supplier's network configuration, and the v2
	                                // answer is mapped back to PRPAIN201306UV02, so both paths
	                                // yield the same type.
	                                Message msg = HL7Utils.sendv2Message((new FindCandidatesQueryMapper()).map_v3v2(pdqQuery), supplierConfiguration.getNetworkConfiguration(), "PDQv2 Query",log_message);
	                                receivedMessage = (new FindCandidatesQueryResponseMapper()).map_v2v3(msg);
                                } else if (HL7Version.HL7V3.equals(supplierConfiguration.getHL7Version()))
                                    receivedMessage = consumer.findCandidatesQuerySend(pdqQuery);
                            }
                             catch (Exception e) {
                                 // The failure is recorded as an InternalError required attribute
                                 // and rethrown, so the outer catch produces the error reply.
                                 creator.addRequiredAttribute(CodeCreator.createCode("InternalError","1.3.6.1.4.1.19376.1.2.27.3",CE.class));
                                 throw e;
                            } finally {
                                // The raw exchanged messages are logged only for v3 suppliers,
                                // since only the consumer path keeps them; being in a finally,
                                // this also happens when the send failed.
                                if (HL7Version.HL7V3.equals(supplierConfiguration.getHL7Version())) {
                                    log_message.addFine("SENT MESSAGE to " + supplierConfiguration.getNetworkConfiguration().getEndpoint() + System.getProperty("line.separator") + consumer.getOutgoingMessage());
                                    log_message.addFine("RECEIVED MESSAGE from " + supplierConfiguration.getNetworkConfiguration().getEndpoint()  + System.getProperty("line.separator") + consumer.getIncomingMessage());
                                }
                            }
                            // Each matched patient is pulled by index and passed through
                            // filterPatientIds with the configured master domain before it is
                            // collected.
                            for(int k=0; k<FindCandidatesResponseExtractor.countPatient(receivedMessage); k++) {
                                PRPAMT201310UV02Patient patient = FindCandidatesResponseExtractor.extractPatient(receivedMessage, k);
                                patients.add(filterPatientIds(patient, responding_config.getMasterDomain()));
                            }
                        }
                    }
                    // When limited to one response, a single patient is chosen across all
                    // suppliers; for example, scores of 0.7 from one supplier and 0.9 from another
                    // keep only the 0.9 match.
                    if(responding_config.isLimitToOneResponse()) {
                        PRPAMT201310UV02Patient selectedPatient = selectBestMatch(patients);
                        if (selectedPatient != null) {
                            convertRealtoInt(selectedPatient);
                            log_message.addInfo(CommandUtils.currentTime() + ":[OK] Adding patient to the final result");
                            creator.addPatient(selectedPatient, responding_config.getHomeCommunityID());
                        } else {
                            log_message.addInfo(CommandUtils.currentTime() + ":[OK] patient could not be added to the final result");
                        }
                    } else {
                        // Without the limit, every collected patient is added in supplier order,
                        // each with its match score converted first.
                        for(int k=0; k<patients.size(); k++) {
                            convertRealtoInt(patients.get(k));
                            log_message.addInfo(CommandUtils.currentTime() + ":[OK] Adding patient to the final result");
                            creator.addPatient(patients.get(k), responding_config.getHomeCommunityID());
                        }
                    }
                }
                // The acknowledgement refers back to the request's ID.
                creator.addINFOAcknowledgement(body.getId());
                // The acknowledgement code is chosen from the message built so far: one or more
                // added patients gives OK, zero gives NF, for instance when every supplier failed
                // validation. The three zero counts are passed unchanged in both cases.
                if(FindCandidatesResponseExtractor.countPatient(creator.getMessage(false))>0)
                    creator.setQueryAck(CodeCreator.createCode(QueryResponse.OK.name(),CS.class), queryByParameter.getQueryId(),0,0,0);
                else
                    creator.setQueryAck(CodeCreator.createCode(QueryResponse.NF.name(),CS.class), queryByParameter.getQueryId(),0,0,0);
                // The reply echoes the request's parameter list, match criteria when present, and
                // query ID.
                creator.setqueryByParameterParameterList(queryByParameter.getParameterList());
                if(queryByParameter.getMatchCriterionList()!=null)
                    creator.setqueryByParameterMatchCriterionList(queryByParameter.getMatchCriterionList().getValue());
                creator.setqueryByParameterQueryId(queryByParameter.getQueryId());
                PRPAIN201306UV02 response = creator.getMessage(true);
                // An audit record is written only when logging configuration exists and audit
                // logging is on. It receives the request, the finished response and the elapsed
                // time; the configured audit HL7 version decides the flag passed for v2.
                if(responding_config.getLoggingConfiguration()!=null
                        && responding_config.getLoggingConfiguration().isAuditLog())
                    new AuditCommand(log_message,new XCPDQueryAuditCreator(
                            responding_config.getLoggingConfiguration().getAuditSourceID(),
                            HL7Version.HL7V2.equals(responding_config.getLoggingConfiguration().getAuditHL7Version()),
                            IHEActor.RESP_GATEWAY,AuditCommand.convert(info),body,response)).audit(System.currentTimeMillis()-millis);
                return response;
            } catch (Throwable thr) {
                log_message.addError(thr.getMessage(),thr);
                // The error reply is built from the original request and the thrown error.
                return (PRPAIN201306UV02)ResponseMessageCreator.createResponseMessage(body,thr);
            }
        }finally{
            log_message.addInfo(CommandUtils.currentTime()+":[OK]CrossGatewayPatientDiscovery.respondingGatewayPRPAIN201305UV02 end in "+(System.currentTimeMillis()-millis)+" ms");
        }
    }

    public PatientLocationQueryResponseType respondingGatewayPatientLocationQuery(PatientLocationQueryRequestType body) throws Exception {
        System.out.println("PatientLocationQuery TODO");
        return null;
    }
    /**
     *
     * @param consumer - the local PDQv3Consumer that will perform the queries.
     * @param creator - the {@link CrossGatewayPatientResponseCreator}.
     * @param responding_config - the {@link XCPDRespondingConfiguration}.
     * @param log_message - the {@link Logger}.
     * @return true if there are no errors, false otherwise.
     * @throws IntrospectionException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private boolean validate(PdqV3Consumer consumer,CrossGatewayPatientResponseCreator creator,XCPDRespondingConfiguration responding_config,Logger log_message) throws IntrospectionException, IllegalAccessException, InvocationTargetException{
        // Each required parameter name is matched against the bean properties of PdqV3Consumer,
        // and that property's getter is read on the consumer; a null value counts as missing and
        // adds a required-attribute code to the reply. All missing parameters are reported rather
        // than stopping at the first, and with no required parameters configured the result is
        // true.
        boolean valid = true;
        if(responding_config.getRequiredParameters()!=null && responding_config.getRequiredParameters().size()>0){
            log_message.addInfo("Required Query Parameters:");
            // Java bean introspection turns property names such as "nameFamily" or "birthTime"
            // into getter calls, so the configured names must be spelled as consumer property
            // names.
            BeanInfo consumerInfo = Introspector.getBeanInfo(PdqV3Consumer.class);
            Hashtable<String, PropertyDescriptor> propertiesHashtable =
                new Hashtable<String, PropertyDescriptor>();
            for (int j = 0; j < consumerInfo.getPropertyDescriptors().length; j++)
                propertiesHashtable.put(consumerInfo.getPropertyDescriptors()[j].getName(),
                        consumerInfo.getPropertyDescriptors()[j]);
            for (int i=0; i<responding_config.getRequiredParameters().size();i++) {
                String required_parameter = responding_config.getRequiredParameters().get(i);
                // A configured name that matches no consumer property is skipped without logging
                // or error and does not affect the result.
                if (propertiesHashtable.get(required_parameter) != null) {
                    Method propertyGetter = propertiesHashtable.get(required_parameter).getReadMethod();
                    Object value = propertyGetter.invoke(consumer);
                    if (value != null) {
                        log_message.addInfo(required_parameter+": EXISTING ["+value+"]");
                    } else {
                        log_message.addInfo(required_parameter+": MISSING");
                        String missingParamErrorCode=missingParameterErrorCodes.get(required_parameter);
                        // For example, a missing "birthTime" reports
                        // "LivingSubjectBirthTimeRequested", while a missing "birthPlace", which
                        // has no table entry, reports "birthPlaceRequested".
                        creator.addRequiredAttribute(CodeCreator.createCode((missingParamErrorCode!=null?missingParamErrorCode:required_parameter+"Requested"),"1.3.6.1.4.1.19376.1.2.27.1",CE.class));
                        valid=false;
                    }
                }
            }
        }
        return valid;
    }
    /**
     * private method which assumes that if patient ids contain a master domain the other domains are local to the system.
     * @param patient - the patient to filter the ids for.
     * @param masterDomain - the master domain of the system.
     * @return - the patient with filtered ids.
     */
    private static PRPAMT201310UV02Patient filterPatientIds(PRPAMT201310UV02Patient patient, String masterDomain) throws InvalidFieldException {
        // The patient is changed in place and the same object is returned, so a null patient
        // returns null and a null master domain leaves the patient untouched.
        PRPAMT201310UV02Patient ret = patient;
        if(patient!=null) {
            if(masterDomain!=null) {
                II masterId = null;
                // Each ID whose root equals the master domain becomes the candidate, the last such
                // one winning. Every other ID is passed to addPersonOtherIDs together with an
                // identifier built from its root alone.
                for(II id:patient.getId()) 
                    if(id!=null && id.getRoot()!=null && masterDomain.equals(id.getRoot())) masterId=id;
                    else new FindCandidatesResponsePatientCreator(patient).addPersonOtherIDs(id, IdentifierCreator.createIdentifier(id.getRoot(), null), null, null);
                // Only when a master-domain ID was found is the ID list cut down to that single
                // ID; otherwise all original IDs remain, in addition to the ones passed on as
                // other IDs.
                if(masterId!=null) {
                    patient.getId().clear();
                    patient.getId().add(masterId);
                    ret = patient;
                }
            } else  ret = patient;
        }
        return ret;
    }
    private static PRPAMT201310UV02Patient selectBestMatch(List<PRPAMT201310UV02Patient> patients) {
        // The patient with the highest match score is returned, and null for a null or empty list.
        Double highestDistance = null;
        PRPAMT201310UV02Patient selectedPatient = null;
        if(patients!=null) {
            for(int k=0; k<patients.size(); k++) {
                PRPAMT201310UV02Patient patient = patients.get(k);
                // the patient with the highest match distance is selected
                Double distance = FindCandidatesResponsePatientExtractor.extractMatchDistance(patient, 0.0d);
                // The strict comparison keeps the earlier patient on ties: scores 0.8, 0.95, 0.95
                // select the second patient.
                if(highestDistance==null || distance>highestDistance) {
                    selectedPatient = patient;
                    highestDistance = distance;
                }
            }
        }
        return selectedPatient;
    }
    private static void convertRealtoInt(PRPAMT201310UV02Patient patient){
        // Only query-match observations coded IHE_PDQ in the given code system and holding a REAL
        // value are rewritten; other observations and patients without subjectOf1 entries are left
        // as they are.
        if(patient!=null
                && patient.getSubjectOf1()!=null
                && patient.getSubjectOf1().size()>0){
            for(int i=0; i<patient.getSubjectOf1().size(); i++) {
                if(patient.getSubjectOf1().get(i)!=null
                        && patient.getSubjectOf1().get(i).getQueryMatchObservation()!=null
                        && patient.getSubjectOf1().get(i).getQueryMatchObservation().getCode()!=null
                        && patient.getSubjectOf1().get(i).getQueryMatchObservation().getCode().getCode().equalsIgnoreCase("IHE_PDQ")
                        && patient.getSubjectOf1().get(i).getQueryMatchObservation().getCode().getCodeSystem().equalsIgnoreCase("2.16.840.1.113883.1.11.19914")
                        && patient.getSubjectOf1().get(i).getQueryMatchObservation().getValue()!=null
                        && patient.getSubjectOf1().get(i).getQueryMatchObservation().getValue().getValue()!=null
                        && (Object)patient.getSubjectOf1().get(i).getQueryMatchObservation().getValue() instanceof REAL){
                    // The decimal text is parsed and truncated toward zero, so "87.6" becomes INT
                    // "87" and "0.95" becomes "0"; text that does not parse throws
                    // NumberFormatException, which the caller's catch turns into an error reply.
                    Double d = Double.parseDouble(patient.getSubjectOf1().get(i).getQueryMatchObservation().getValue().getValue());
                    INT value=new INT();
                    value.setValue(Integer.toString(d.intValue()));
                    patient.getSubjectOf1().get(i).getQueryMatchObservation().setValue(value);
                }
            }

        }
    }
}
