/*
 * Holds one position inside an HL7 v2 message: segment ID, segment sequence, field position, field
 * repetition, component number and subcomponent number. Any of these may be null. ERRConverter
 * copies the non-null ones into ERR location components. toString gives a pipe-separated text
 * form.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

public class ER7ErrorLocation {
    /**
     * Only the segment ID is text. The others are boxed so that null can mean "not given", which
     * ERRConverter checks before writing each one.
     */
    private String segmentID;
    private Integer segmentSequence;
    private Integer fieldPosition;
    private Integer fieldRepetition;
    private Integer componentNumber;
    private Integer subComponentNumber;

    public ER7ErrorLocation() {

    }

    public ER7ErrorLocation(String segmentID,
                            Integer segmentSequence,
                            Integer fieldPosition,
                            Integer fieldRepetition,
                            Integer componentNumber,
                            Integer subComponentNumber) {
        this.segmentID = segmentID;
        this.segmentSequence = segmentSequence;
        this.fieldPosition = fieldPosition;
        this.fieldRepetition = fieldRepetition;
        this.componentNumber = componentNumber;
        this.subComponentNumber = subComponentNumber;

    }

    public String getSegmentID() {
        return segmentID;
    }

    public void setSegmentID(String segmentID) {
        this.segmentID = segmentID;
    }

    public Integer getSegmentSequence() {
        return segmentSequence;
    }

    public void setSegmentSequence(Integer segmentSequence) {
        this.segmentSequence = segmentSequence;
    }

    public Integer getFieldPosition() {
        return fieldPosition;
    }

    public void setFieldPosition(Integer fieldPosition) {
        this.fieldPosition = fieldPosition;
    }

    public Integer getFieldRepetition() {
        return fieldRepetition;
    }

    public void setFieldRepetition(Integer fieldRepetition) {
        this.fieldRepetition = fieldRepetition;
    }

    public Integer getComponentNumber() {
        return componentNumber;
    }

    public void setComponentNumber(Integer componentNumber) {
        this.componentNumber = componentNumber;
    }

    public Integer getSubComponentNumber() {
        return subComponentNumber;
    }

    public void setSubComponentNumber(Integer subComponentNumber) {
        this.subComponentNumber = subComponentNumber;
    }

    @Override
    public String toString() {
        // Starts empty, so a location with every part null prints as "".
        String result = new String();

        // Each non-null part is followed by '|'. Null parts leave no placeholder, so positions
        // shift. "PID", null sequence and field 3 print "PID|3|", the same as sequence 3 with a
        // null field.
        if (this.segmentID != null) {
            result = result + segmentID + '|';
        }
        if (this.segmentSequence != null) {
            result = result + segmentSequence + '|';
        }
        if (this.fieldPosition != null) {
            result = result + fieldPosition + '|';
        }
        if (this.fieldRepetition != null) {
            result = result + fieldRepetition + '|';
        }
        if (this.componentNumber != null) {
            result = result + componentNumber + '|';
        }
        if (this.subComponentNumber != null) {
            result = result + subComponentNumber + '|';
        }

        return result;
    }
}
