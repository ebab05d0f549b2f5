package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Holds the same content twice: Base64 text in DOCUMENT_VALUE_BASE64 and decoded bytes in
 * DOCUMENT_VALUE_BIN.
 */
@Entity
@Table(name = "V3_DOCUMENT")
@SequenceGenerator(initialValue = 1, name = "DOCUMENT_SEQUENCE", sequenceName = "V3_DOCUMENT_SEQ")
public class Document implements Serializable
{

    private static final long serialVersionUID = -4666634621729577415L;

    /*****************************************************************************************************************
     *
     * ELEMETS START
     *
     *****************************************************************************************************************/

    protected byte[] value_binary;

    protected String value;

    protected String mediaType;

    /*****************************************************************************************************************
     *
     * ELEMENTS END
     *
     *****************************************************************************************************************/

    /*****************************************************************************************************************
     *
     * PERSISTENCE START
     *
     *****************************************************************************************************************/

    protected Integer pk;

    /**
     * Static, so it is neither mapped as a column nor serialized with the entity.
     */
    private static final Base64 decoder = new Base64();

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "DOCUMENT_SEQUENCE")
    @Column(name = "DOCUMENT_PK")
    public Integer getPk()
    {
        return pk;
    }

    public void setPk(Integer pk)
    {
        this.pk = pk;
    }

    /*****************************************************************************************************************
     *
     * PERSISTENCE END
     *
     *****************************************************************************************************************/

    /*****************************************************************************************************************
     *
     * ACCESSORS START
     *
     *****************************************************************************************************************/

    @Lob
    @Column(name = "DOCUMENT_VALUE_BASE64", length = 65535)
    public String getValue()
    {
        return this.value;
    }

    /**
     * Also decodes the text into value_binary so the two stay in step; for example "aGk=" yields
     * the two bytes of "hi". A null value (a row without text) leaves value_binary unchanged.
     */
    public void setValue(String value) throws IOException
    {
        this.value = value;
        if (value != null)
        {
            this.value_binary = decoder.decode(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Gets the value of the valuebin property.
     *
     * @return
     *     possible object is
     *     byte[]
     */
    @Lob
    @Column(name = "DOCUMENT_VALUE_BIN", length = 65535)
    public byte[] getValueBin()
    {
        return this.value_binary;
    }

    /**
     * Sets the value of the valuebin property.
     *
     * @param valuebin
     *     allowed object is
     *     byte[]
     */
    public void setValueBin(byte[] valuebin)
    {
        // Sets the bytes only; value is left unchanged, so after this call the two fields can
        // disagree.
        this.value_binary = valuebin;
    }

    /**
     * Limited to 16 characters by the column; nothing here truncates longer values.
     */
    @Column(name = "DOCUMENT_MEDIA_TYPE", length = 16)
    public String getMediaType()
    {
        return mediaType;
    }

    /**
     * Sets the value of the mediaType property.
     *
     * @param mediaType
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    /*****************************************************************************************************************
     *
     * ACCESSORS END
     *
     *****************************************************************************************************************/

}
