/*
 * Reads acknowledgements from HL7v3 response messages: it decides success by looking for error
 * type codes, formats each acknowledgement's first error detail as bracketed text, and selects
 * detail entries or their codes by acknowledgement type and detail type. The list and code lookups
 * share one private stream builder that applies two optional filters. Each public overload that
 * takes a whole message unwraps its acknowledgement list and delegates to the list overload. A
 * null message or list yields null from the lookups but counts as success in isSuccess.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AcknowledgementExtractor extends MessageExtractor {

    /**
     * Type codes that mark a failure; an acknowledgement whose type code is any of these makes
     * isSuccess return false, while AA, which is not listed, counts as success.
     */
    private static final List<String> ERROR_CODES = Arrays.asList(AcknowledgementType.AE.value(),
            AcknowledgementType.AR.value(), AcknowledgementType.CE.value(), AcknowledgementType.CR.value());

    public static String extractAcknowledgmentTypeCode(Acknowledgement detail) {
        String ret = null;

        try {
            // Any exception, for example from a null detail or a missing type code, is swallowed
            // and null is returned.
            ret = detail.getTypeCode().getCode();
        } catch (Exception e) {
        }
        return ret;
    }

    public static String extractErrorDetails(ResponseMessage msg) {

        String ret = null;

        // A null or successful message gives null, not an empty string; otherwise there is one
        // line per acknowledgement, so acknowledgements without an error detail add empty lines to
        // the joined text.
        if (msg != null && !isSuccess(msg)) {
            ret = msg.getAcknowledgement().stream().map(x -> extractErrorDetails(x)).collect(Collectors.joining("\n"));
        }

        return ret;
    }

    public static String extractErrorDetails(Acknowledgement ack) {

        StringBuilder sb = new StringBuilder();
        // Any exception while reading the detail is swallowed, and whatever was already appended
        // is returned, so the result can be partial.
        try {
            // first detail of type error
            AcknowledgementDetail detail = ack.getAcknowledgementDetail().stream()
                    .filter(x -> AcknowledgementDetailType.E.equals(x.getTypeCode())).findFirst().orElse(null);
            if (detail != null) {
                if (detail.getText() != null) {
                    sb.append("[MSG,");
                    sb.append(detail.getText().getValue());
                    sb.append("]");
                }
                if (detail.getCode() != null) {
                    // A separator is added only when something precedes it; for example, text "Bad
                    // id" and code "204" with system "1.2" and no location give "[MSG,Bad id],
                    // [CODE,204,1.2]".
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append("[CODE,");
                    sb.append(detail.getCode().getCode() + (detail.getCode().getCodeSystem() == null ? "" : ","
                            + detail.getCode().getCodeSystem()));
                    sb.append("]");
                }
                if (detail.getLocation() != null && detail.getLocation().size() > 0) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append("[LOCATION,");
                    // Only the first location is reported.
                    sb.append(detail.getLocation().get(0).getValue());
                    sb.append("]");
                }
            }
        } catch (Exception e) {
        }

        return sb.toString();
    }

    public static List<CD> extractAcknowledgementDetailCodes(ResponseMessage message, AcknowledgementType ackType,
            AcknowledgementDetailType ackDetailType) {
        List<CD> ret = null;

        if (message != null) {
            ret = extractAcknowledgementDetailCodes(message.getAcknowledgement(), ackType, ackDetailType);
        }

        return ret;
    }

    public static List<CD> extractAcknowledgementDetailCodes(List<? extends Acknowledgement> acks,
            AcknowledgementType ackType, AcknowledgementDetailType ackDetailType) {

        List<CD> ret = null;

        Stream<AcknowledgementDetail> stream = extractAcknowledgementDetailsStream(acks, ackType, ackDetailType);
        if (stream != null) {
            // Each matching detail is mapped straight to its code, so a detail without a code puts
            // null into the list.
            ret = stream.map(x -> x.getCode()).collect(Collectors.toList());
        }

        return ret;
    }

    public static List<AcknowledgementDetail> extractAcknowledgementDetails(ResponseMessage msg, AcknowledgementType ackType,
            AcknowledgementDetailType ackDetailType) {

        List<AcknowledgementDetail> ret = null;
        if (msg != null) {
            ret = extractAcknowledgementDetails(msg.getAcknowledgement(), ackType, ackDetailType);
        }

        return ret;
    }

    public static List<AcknowledgementDetail> extractAcknowledgementDetails(List<? extends Acknowledgement> acks,
            AcknowledgementType ackType, AcknowledgementDetailType ackDetailType) {

        List<AcknowledgementDetail> ret = null;

        Stream<AcknowledgementDetail> stream = extractAcknowledgementDetailsStream(acks, ackType, ackDetailType);
        if (stream != null) {
            ret = stream.collect(Collectors.toList());
        }

        return ret;
    }

    /**
     * A null ackType or ackDetailType turns that filter off. The acknowledgement type is compared
     * case-insensitively against the enum's value string, while the detail type uses enum
     * equality. Null comes back only for a null list, which keeps that case apart from an empty
     * result, and the lazy stream can be consumed once only.
     */
    private static Stream<AcknowledgementDetail> extractAcknowledgementDetailsStream(List<? extends Acknowledgement> acks,
            AcknowledgementType ackType, AcknowledgementDetailType ackDetailType) {

        Stream<AcknowledgementDetail> ret = null;

        if (acks != null) {
            Stream<? extends Acknowledgement> ackStream;
            if (ackType != null) {
                ackStream = acks.stream().filter(
                        x -> x.getTypeCode() != null && ackType.value().equalsIgnoreCase(x.getTypeCode().getCode()));
            } else {
                ackStream = acks.stream();
            }

            ret = ackStream.flatMap(x -> x.getAcknowledgementDetail().stream());

            if (ackDetailType != null) {
                ret = ret.filter(x -> ackDetailType.equals(x.getTypeCode()));
            }
        }

        return ret;

    }

    public static boolean isSuccess(ResponseMessage msg) {
        // True when no acknowledgement carries an error type code; a null message, a null or empty
        // list, and null type codes all count as success. Here the comparison is exact and
        // case-sensitive, unlike the type filter in the stream builder.
        return msg == null || msg.getAcknowledgement() == null
                || msg.getAcknowledgement().stream().map(x -> x.getTypeCode()).filter(x -> {
                    return x != null && ERROR_CODES.contains(x.getCode());
                }).count() == 0;
    }

    public static boolean isSuccess(List<? extends Acknowledgement> acks) {
        // Same rule as the message overload, applied to a bare list.
        return acks == null || acks.stream().map(x -> x.getTypeCode()).filter(x -> {
            return x != null && ERROR_CODES.contains(x.getCode());
        }).count() == 0;
    }

}
