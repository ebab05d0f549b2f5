/*
 * Supplies fixed release metadata by overriding each ReleaseInfo getter to return a static
 * constant of this class, so every instance reports the same values. A main entry point passes
 * this class to JReleaseInfoViewer, which either shows the information or prints it as text.
 */
package com.lanbelor.releaseinfo.hl7v3web;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo 
{
	/**
	 * The Date is built from epoch milliseconds and is kept separate from the timestamp string
	 * below.
	 */
	private static Date buildDate = new java.util.Date(1741476664207L);
	@Override
	public Date getBuildDate() {return buildDate;}
	
	private static String project = "HL7V3Web";
	@Override
	public String getProject() {return project;}
	
	private static String buildTimeStamp = "2025-03-08T23:06:59Z";
	@Override
	public String getBuildTimeStamp() {return buildTimeStamp;}
	
	private static String copyright = "Example Vendor GmbH.";
	@Override
	public String getCopyright() {return copyright;}
	
	private static String mail = "office@vendor.example";
	@Override
	public String getMail() {return mail;}
	
	private static String version = "TRUNK-SNAPSHOT";
	@Override
	public String getVersion() {return version;}
	
	private static String company = "Example Vendor GmbH.";
	@Override
	public String getCompany() {return company;}
	
	private static String buildHost = "build-host.example 172.31.0.187";
	@Override
	public String getBuildHost() {return buildHost;}
	
	/**
	 * The build number is held as a String, so callers get text rather than a numeric value.
	 */
	private static String buildNumber = "7343";
	@Override
	public String getBuildNumber() {return buildNumber;}
	
	private static String home = "http://www.vendor.example";
	@Override
	public String getHome() {return home;}

	/**
	 * With no arguments, or any first argument other than "-t", the viewer's showInfo is used;
	 * arguments after the first are ignored.
	 */
	public static void main(String[] args) throws Exception
	{
		// "-t" as first argument selects the text output
		if (args.length == 0 || !args[0].equals("-t"))
		{
			// The viewer receives the Class object rather than an instance, so it takes the
			// metadata from this type.
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
		else
		{
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		}
	}

}
