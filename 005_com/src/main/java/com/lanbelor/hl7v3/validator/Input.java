/*
 * Wraps a public id, a system id and a byte stream as a DOM Level 3 LSInput, so a schema resolver
 * can hand a found resource to the parser. Only the byte stream, the two ids and the base URI are
 * stored. The setters for character stream, string data, encoding and certified text drop their
 * argument, and their getters always return null or false. That leaves the byte stream as the only
 * content a reader of this input can get.
 */
package com.lanbelor.hl7v3.validator;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * A schema found by ResourceResolver: its ids and the stream to read it from.
 */
public class Input implements LSInput {

  private String publicId;
  private String systemId;
  private String baseURI;
  /**
   * Input never closes this stream; whoever reads the input consumes it.
   */
  private InputStream byteStream;

  /**
   * baseURI stays null until setBaseURI is called.
   */
  public Input(String publicId, String systemId, InputStream byteStream) {
    this.publicId = publicId;
    this.systemId = systemId;
    this.byteStream = byteStream;
  }

  @Override
  public Reader getCharacterStream() {
    return null;
  }

  @Override
  public void setCharacterStream(Reader characterStream) {
  }

  @Override
  public InputStream getByteStream() {
    return byteStream;
  }

  @Override
  public void setByteStream(InputStream byteStream) {
    this.byteStream = byteStream;
  }

  @Override
  public String getStringData() {
    return null;
  }

  @Override
  public void setStringData(String stringData) {
  }

  @Override
  public String getSystemId() {
    return systemId;
  }

  @Override
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  @Override
  public String getPublicId() {
    return publicId;
  }

  @Override
  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }

  @Override
  public String getBaseURI() {
    return baseURI;
  }

  @Override
  public void setBaseURI(String baseURI) {
    this.baseURI = baseURI;
  }

  /**
   * A null encoding leaves the parser to work the encoding out from the bytes.
   */
  @Override
  public String getEncoding() {
    return null;
  }

  @Override
  public void setEncoding(String encoding) {
  }

  @Override
  public boolean getCertifiedText() {
    return false;
  }

  @Override
  public void setCertifiedText(boolean certifiedText) {
  }
}
