package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AcknowledgementDtCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Sender;

import java.util.Date;

/**
 * Création des messages d'<b>accusé de réception (Acknowledgment)</b>.<br/><br/>
 *
 * Spécifications des options:<br/><br/><ul>
 * <li><b>id</b>. Obligatoire (générée par défaut).</li><br/>
 * <li><b>sender</b>. Obligatoire.</li><br/>
 * <li><b>receiver</b>. Obligatoire.</li><br/>
 * <li><b>acknowledgment</b>. Obligatoire.</li><br/></ul>
 */
public class AcknowledgementCreator extends BasicResponderMessageCreator<MCCIIN000002UV01> implements ResponderMessageCreator<MCCIIN000002UV01> {

    /**
     * Builds the message with a default id. setId is overridable and runs here; it uses message,
     * which the base class has already created, since its initialization completes before this
     * body runs.
     */
    public AcknowledgementCreator() {
        // The default extension is the current time in milliseconds since the epoch, written as a
        // decimal string. Two creators built in the same millisecond get equal ids unless setId is
        // called again.
        this.setId(String.valueOf(new Date().getTime()));
    }

    @Override
    protected Class<MCCIIN000002UV01> getMessageClazz() {
        return MCCIIN000002UV01.class;
    }

    @Override
    protected String getMessageType() {
        // This is the underscored form of the same interaction as the class returned above, and
        // the two must name the same message.
        return "MCCI_IN000002UV01";
    }

    /**
     * Runs validate() first, so a MissingParameterException means nothing is returned.
     * getMessage() on its own returns the message in whatever state it is in.
     */
    public MCCIIN000002UV01 getValidatedMessage() throws MissingParameterException {
        validate();
        return this.getMessage();
    }

    @Override
    public void setId(String value) {
        // Only the extension varies. The root OID is fixed, so every id from this creator shares
        // the same root.
        this.message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.11", value));
    }

    protected boolean isFeed() {
        return true;
    }

    /**
     * Valider les sections du message.
     * @throws com.lanbelor.hl7v3.exception.MissingParameterException
     */
    private void validate() throws MissingParameterException {

        // Checks run receiver, then sender, then acknowledgement, and the first missing section
        // decides the parameter name in the exception. Receiver and acknowledgement are lists and
        // must hold at least one entry. Sender is single and only has to be non-null. Contents are
        // never inspected.
        if (this.message.getReceiver() == null || this.message.getReceiver().size() == 0) {
            throw new MissingParameterException("acknowledgment.receiver");
        }

        if (this.message.getSender() == null) {
            throw new MissingParameterException("acknowledgment.sender");
        }

        if (this.message.getAcknowledgement() == null || this.message.getAcknowledgement().size() == 0) {
            throw new MissingParameterException("acknowledgment.acknowledgment");
        }

    }

    /**
     * Affecter l'application émetrice (section sender) du message d'acquittement.<br/><br/>
     * <b>Tous les paramètres de cette méthode sont obligatoires</b>. En leur absence, une erreur de validation sera levée lors de l'extraction du message.<br/>
     * Ces derniers doivent être contrôlés spécifiquement côté client (avant validation).<br/>
     * Si la validation n'est pas requise, seule une simple vérification de type "is not null" est effectuée avant l'ajout à la section correspondante.
     *
     * @param applicationId Code de l'application.
     * @param organizationId Code de l'établissement.
     */
    @Override
    public void setSender(II applicationId, II organizationId) {
        // Replaces any sender set earlier, whereas receivers and acknowledgements accumulate.
        this.message.setSender(SenderCreator.createSender(applicationId, organizationId, MCCIMT000200UV01Sender.class));
    }

    /**
     * Ajouter un récepteur (section receiver) de donnée au message d'acquittement.<br/><br/>
     * <b>Tous les paramètres de cette méthode sont obligatoires</b>. En leur absence, une erreur de validation sera levée lors de l'extraction du message.<br/>
     * Ces derniers doivent être contrôlés spécifiquement côté client (avant validation).<br/>
     * Si la validation n'est pas requise, seule une simple vérification de type "is not null" est effectuée avant l'ajout à la section correspondante.
     * @param applicationId Code de l'application.
     * @param organizationId Code de l'établissement.
     */
    @Override
    public void addReceiver(II applicationId, II organizationId) {
        // Each call appends. A null result from ReceiverCreator leaves the list as it was, so
        // validation still reports a missing receiver when nothing was added.
        CommandUtils.addIfNotNull(this.message.getReceiver(), ReceiverCreator.createReceiver(applicationId, organizationId, MCCIMT000200UV01Receiver.class));
    }

    /**
     * Ajouter une information d'acquittement (section acknowledgment) au message d'acquittement.<br/><br/>
     * <b>Tous les paramètres de cette méthode sont obligatoires</b>. En leur absence, une erreur de validation sera levée lors de l'extraction du message.<br/>
     * Ces derniers doivent être contrôlés spécifiquement côté client (avant validation).<br/>
     * Si la validation n'est pas requise, seule une simple vérification de type "is not null" est effectuée avant l'ajout à la section correspondante.
     * @param targetMessageId Identifiant du message visé par l'accusé de réception.
     * @param acknowledgementMessage Message indiquant le résultat du traitement du message acquitté
     * @param detailCode Code associé à l'information d'acquittement (Valeurs possible SynthèseAD).
     * @param location Champ du message acquitté contenant l'information d'acquittement.
     */
    @Override
    public void addINFOAcknowledgement(II targetMessageId, String acknowledgementMessage, CE detailCode, String location) {

        // Adds an information detail under an overall CA type. Even with every argument null an
        // acknowledgement is still added, carrying no detail and no target message, as the tests
        // expect.
        this.addAcknowledgement(targetMessageId,
                AcknowledgementType.CA,
                acknowledgementMessage,
                AcknowledgementDetailType.I,
                detailCode,
                location);
    }

    /**
     * Ajouter une information d'acquittement (section acknowledgment) au message d'acquittement.<br/><br/>
     * <b>Tous les paramètres de cette méthode sont obligatoires</b>. En leur absence, une erreur de validation sera levée lors de l'extraction du message.<br/>
     * Ces derniers doivent être contrôlés spécifiquement côté client (avant validation).<br/>
     * Si la validation n'est pas requise, seule une simple vérification de type "is not null" est effectuée avant l'ajout à la section correspondante.
     *
     * @param targetMessageId Identifiant du message visé par l'accusé de réception.
     * @param acknowledgementMessage Message indiquant le résultat du traitement du message acquitté
     * @param detailCode Code associé à l'information d'acquittement (Valeurs possible SynthèseAD).
     * @param location Champ du message acquitté contenant l'information d'acquittement.
     */
    @Override
    public void addWARNINGAcknowledgement(II targetMessageId, String acknowledgementMessage, CE detailCode, String location) {

        // Uses the same CA overall type as the information variant; only the detail type W
        // differs.
        this.addAcknowledgement(targetMessageId,
                AcknowledgementType.CA,
                acknowledgementMessage,
                AcknowledgementDetailType.W,
                detailCode,
                location);
    }

    /**
     * Ajouter une information d'acquittement (section acknowledgment) au message d'acquittement.<br/><br/>
     * <b>Tous les paramètres de cette méthode sont obligatoires</b>. En leur absence, une erreur de validation sera levée lors de l'extraction du message.<br/>
     * Ces derniers doivent être contrôlés spécifiquement côté client (avant validation).<br/>
     * Si la validation n'est pas requise, seule une simple vérification de type "is not null" est effectuée avant l'ajout à la section correspondante.
     *
     * @param targetMessageId Identifiant du message visé par l'accusé de réception.
     * @param acknowledgementMessage Message indiquant le résultat du traitement du message acquitté
     * @param detailCode Code associé à l'information d'acquittement (Valeurs possible SynthèseAD).
     * @param location Champ du message acquitté contenant l'information d'acquittement.
     */
    @Override
    public void addERRORAcknowledgement(II targetMessageId, String acknowledgementMessage, CE detailCode, String location) {

        // This is the only shortcut that sets the overall type to CE, paired with detail type E.
        this.addAcknowledgement(targetMessageId,
                AcknowledgementType.CE,
                acknowledgementMessage,
                AcknowledgementDetailType.E,
                detailCode,
                location);
    }

    /**
     * Ajouter une information d'acquittement (section acknowledgment) au message d'acquittement.<br/><br/>
     * <b>Tous les paramètres de cette méthode sont obligatoires</b>. En leur absence, une erreur de validation sera levée lors de l'extraction du message.<br/>
     * Ces derniers doivent être contrôlés spécifiquement côté client (avant validation).<br/>
     * Si la validation n'est pas requise, seule une simple vérification de type "is not null" est effectuée avant l'ajout à la section correspondante.
     *
     * @param targetMessageId Identifiant du message visé par l'accusé de réceptio. SPECT : EI >=
     * @param typeCode Type de status de l'accusé de réception. Permet de signaler un problème global à l'intérieur d'un traitement.
     * @param acknowledgementMessage Message indiquant le résultat du traitement du message acquitté. SPECT : Texte >=
     * @param acknowledgementDetailType Type d'information d'acquittement associée (Erreur - Avertissement - Information).
     * @param detailCode Code associé à l'information d'acquittement. SPECT : DC >=
     * @param location Champ du message acquitté contenant l'information d'acquittement.
     */
    @Override
    public void addAcknowledgement(II targetMessageId, AcknowledgementType typeCode, String acknowledgementMessage,
                                   AcknowledgementDetailType acknowledgementDetailType, CE detailCode, String location) {
    	
        // Builds one acknowledgement holding at most one detail. When all arguments are null
        // nothing is added, but a fixed type code supplied by the shortcut methods is enough to
        // keep an entry.
        CommandUtils.addIfNotNull(this.message.getAcknowledgement(), 
                AcknowledgementDtCreator.createAcknowledgement(
                        targetMessageId, 
                        typeCode, 
                        acknowledgementMessage, 
                        acknowledgementDetailType, 
                        detailCode, 
                        location, 
                        MCCIMT000200UV01Acknowledgement.class));
    }

}
