package com.melvitro.log.util;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.util.AuditTrailer): the sendAudit
 * methods of 002's PDQ consumers take one as a parameter and call nothing of it.
 */
public class AuditTrailer {
}
