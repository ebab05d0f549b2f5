/*
 * Supplies fixed build and release metadata to the ReleaseInfo base class, with every getter
 * returning a private static constant, and a main entry point that shows this metadata through
 * JReleaseInfoViewer.
 */
package milezo;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo
{

	/**
	* BuildDate
	*/
	private static Date buildDate = new Date(1603192425968L);

	@Override
	public Date getBuildDate() 
	{
		// The same static Date object is returned on every call, so a caller that mutates it
		// changes it for all later callers.
		return buildDate;
	}

	/**
	* Project
	*/
	private static String project = "SpiritHL7Mapping";

	@Override
	public String getProject() 
	{
		return project;
	}

	/**
	* BuildTimeStamp
	*/
	private static String buildTimeStamp = "20201020-1313";

	@Override
	public String getBuildTimeStamp() 
	{
		return buildTimeStamp;
	}

	/**
	* Copyright
	*/
	private static String copyright = "Example Vendor GmbH."; 

	@Override
	public String getCopyright() 
	{
		return copyright;
	}

	/**
	* Mail
	*/
	private static String mail = "office@vendor.example";

	@Override
	public String getMail() 
	{
		return mail;
	}

	/**
	* Version
	*/
	private static String version = "TS-3.2.0";

	@Override
	public String getVersion() 
	{
		return version;
	}

	/**
	* BuildRevision
	*/
	private static String buildRevision = "0";

	@Override
	public String getBuildRevision() 
	{
		return buildRevision;
	}

	/**
	* Company
	*/
	private static String company = "Example Vendor GmbH.";

	@Override
	public String getCompany() 
	{
		return company;
	}

	/**
	* BuildHost
	*/
	private static String buildHost = "jenkins 10.10.8.68";

	@Override
	public String getBuildHost() 
	{
		return buildHost;
	}

	/**
	* BuildNumber
	*/
	private static String buildNumber = "1141";

	@Override
	public String getBuildNumber() 
	{
		return buildNumber;
	}

	/**
	* Home
	*/
	private static String home = "http://www.vendor.example";

	@Override
	public String getHome() 
	{
		return home;
	}
	
	// test facilities
	
	public static void main(String [] args) throws Exception
	{
		// The length check runs first, so args[0] is never read when no arguments are given; any
		// first argument other than -t takes this branch.
		if (args.length == 0 || !args[0].equals("-t"))
		{
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
		else
		{
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			// With -t first, the same viewer shows the metadata through showText instead of
			// showInfo.
			view.showText();
		}
	}
}
