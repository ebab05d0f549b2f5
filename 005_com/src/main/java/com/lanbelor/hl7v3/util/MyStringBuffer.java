/*
 * Accumulates text in a StringBuffer and silently ignores null input. The line variants add the
 * platform line separator once or twice after the text, and toString returns everything appended
 * so far.
 */
package com.lanbelor.hl7v3.util;

public class MyStringBuffer {
  private StringBuffer buffer;

  public MyStringBuffer() {
    super();
    buffer = new StringBuffer();
  }

  public void append(String st) {
    if ( st != null ) {
      buffer.append(st);
    }
  }

  public void appendLine(String line) {
    if ( line != null ) {
      buffer.append(line);
      buffer.append(System.getProperty("line.separator"));
    }
  }

  public void appendLineAndNewLine(String line) {
    if ( line != null ) {
      buffer.append(line);
      buffer.append(System.getProperty("line.separator"));
      buffer.append(System.getProperty("line.separator"));
    }
  }

  @Override
  public String toString() {
    return buffer.toString();
  }
}
