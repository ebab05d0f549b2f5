/*
 * Reads the first acknowledgement of the body: its detail count and first detail code, plus its
 * type code and error text through AcknowledgementExtractor. Failures give 0 or null.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;

public class FeedAcknowledgementExtractor extends MessageExtractor {

    public static int countAcknowledgementDetails(MCCIIN000002UV01 body) {
        int ret = 0;

        try {
            // Catches Throwable, so errors as well as exceptions leave the count at 0.
            ret = body.getAcknowledgement().get(0).getAcknowledgementDetail().size();
        } catch (Throwable e) {

        }

        return ret;
    }

    public static String extractAcknowledgementDetails(MCCIIN000002UV01 body) {
        String ret = null;

        try {
            ret = body.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode().getCode();
        } catch (Throwable e) {

        }

        return ret;
    }

    public static String extractAcknowledgementTypeCode(MCCIIN000002UV01 msg) {
        String ret = null;

        try {
            ret = AcknowledgementExtractor.extractAcknowledgmentTypeCode(msg.getAcknowledgement().get(0));
        } catch (Exception e) {
        }

        return ret;
    }

    public static String extractErrorDetails(MCCIIN000002UV01 msg) {
        String ret = null;

        try {
            // Unlike the message overload, this gives an empty string for an acknowledgement that
            // has no error detail.
            ret = AcknowledgementExtractor.extractErrorDetails(msg.getAcknowledgement().get(0));
        } catch (Exception e) {
        }

        return ret;
    }

}
