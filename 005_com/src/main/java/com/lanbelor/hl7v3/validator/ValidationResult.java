/*
 * Holds one validation finding: line and column from the parser, an XPath to the element, and the
 * message. toString prints only the parts that are set, each on its own labelled line.
 */
package com.lanbelor.hl7v3.validator;

public class ValidationResult {
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  private int lineNumber;
  private int columnNumber;
  private String cause;
  private String xpath;
  
  /**
   * Leaves line and column at 0, which toString prints, because only -1 is treated as unknown.
   */
  public ValidationResult() {
    super();
  }
  
  
  public ValidationResult(int lineNumber, int columnNumber, String xpath, String cause) {
    super();
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
    this.xpath = xpath;
    this.cause = cause;
  }


  public int getLineNumber() {
    return lineNumber;
  }
  public void setLineNumber(int lineNumber) {
    this.lineNumber = lineNumber;
  }
  public int getColumnNumber() {
    return columnNumber;
  }
  public void setColumnNumber(int columnNumber) {
    this.columnNumber = columnNumber;
  }
  public String getCause() {
    return cause;
  }
  public void setCause(String cause) {
    this.cause = cause;
  }
  public String getXpath() {
    return xpath;
  }
  public void setXpath(String xpath) {
    this.xpath = xpath;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    if( lineNumber != -1 ) {
      buf.append("lineNumber: ").append(lineNumber).append(LINE_SEPARATOR);
    }
    
    if( columnNumber != -1 ) {
      buf.append("columnNumber: ").append(columnNumber).append(LINE_SEPARATOR);
    }
    
    if( xpath != null ) {
      buf.append("location: ").append(xpath).append(LINE_SEPARATOR);
    }
    
    if( cause != null ) {
      buf.append("cause: ").append(cause).append(LINE_SEPARATOR);
    }
    
    return buf.toString();
  }
}
