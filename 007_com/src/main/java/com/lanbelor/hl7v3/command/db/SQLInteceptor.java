/*
 * Hibernate statement inspector that passes a formatted copy of each SQL statement to a Logger and
 * returns the statement unchanged. Until setLogMessage supplies a logger, statements pass through
 * without logging.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;

import org.hibernate.engine.jdbc.internal.BasicFormatterImpl;
import org.hibernate.engine.jdbc.internal.DDLFormatterImpl;
import org.hibernate.resource.jdbc.spi.StatementInspector;

public class SQLInteceptor  implements StatementInspector{

	private static final long serialVersionUID = 290740865521177220L;

	private Logger logMessage;
	@Override
	public String inspect(String sql) {
		if(sql!=null){
			if(logMessage!=null){
				logMessage.addSQL( new BasicFormatterImpl().format(sql));
			}
		}
		return sql;
	}
	
	public Logger getLogMessage() {
		return logMessage;
	}

	public void setLogMessage(Logger logMessage) {
		this.logMessage = logMessage;
	}

	/**
	 * Prints one sample statement through both the basic and the DDL formatter, for comparison.
	 */
	@SuppressWarnings("deprecation")
	public static void main(String[] args) {
		String sql = "select distinct splitblob0_.PATIENT_PK as col_0_0_ from V3_SPLIT splitblob0_ where splitblob0_.SB_NF like ? limit ?";
		System.out.println(new BasicFormatterImpl().format(sql));
		System.out.println("*************");
		System.out.println(new DDLFormatterImpl().format(sql));
	}	

}
