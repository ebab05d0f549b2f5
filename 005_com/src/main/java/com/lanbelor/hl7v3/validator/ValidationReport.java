/*
 * Collects validation findings in three lists. A report is valid when errors and fatal errors are
 * both null or empty, whatever the warnings. toString prints the verdict followed by each finding
 * under its severity tag.
 */
package com.lanbelor.hl7v3.validator;

import java.util.ArrayList;
import java.util.List;

public class ValidationReport {
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  private List<ValidationResult> warnings = new ArrayList<ValidationResult>();
  private List<ValidationResult> errors = new ArrayList<ValidationResult>();
  private List<ValidationResult> fatalErrors = new ArrayList<ValidationResult>();
  
  public ValidationReport() {
    super();
  }
  
  /**
   * The given lists are stored as they are, not copied, so later changes to them show in the
   * report.
   */
  public ValidationReport(List<ValidationResult> warnings, List<ValidationResult> errors, List<ValidationResult> fatalErrors) {
    super();
    this.warnings = warnings;
    this.errors = errors;
    this.fatalErrors = fatalErrors;
  }

  public boolean isValid() {
    return ((errors == null || errors.size() == 0) && (fatalErrors == null || fatalErrors.size() == 0));
  }

  public List<ValidationResult> getWarnings() {
    return warnings;
  }

  public void setWarnings(List<ValidationResult> warnings) {
    this.warnings = warnings;
  }

  public List<ValidationResult> getErrors() {
    return errors;
  }

  public void setErrors(List<ValidationResult> errors) {
    this.errors = errors;
  }

  public List<ValidationResult> getFatalErrors() {
    return fatalErrors;
  }

  public void setFatalErrors(List<ValidationResult> fatalErrors) {
    this.fatalErrors = fatalErrors;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    // The first line ends in \n while entries use the platform separator; e.g. one error gives
    // valid: false, then [ERROR], then that result's own labelled lines.
    buf.append("valid: " + isValid() + "\n");
    if( warnings != null ) {
      warnings.forEach(x -> buf.append("[WARNING]").append(LINE_SEPARATOR).append(x.toString()));
    }
    
    if( errors != null ) {
      errors.forEach(x -> buf.append("[ERROR]").append(LINE_SEPARATOR).append(x.toString()));
    }
    
    if( fatalErrors != null ) {
      fatalErrors.forEach(x -> buf.append("[FATAL]").append(LINE_SEPARATOR).append(x.toString()));
    }
    
    return buf.toString();
  }
}
