/*
 * Supplies fixed release metadata for the STS build by overriding each ReleaseInfo getter to
 * return a static constant. Running the class directly displays that metadata through
 * JReleaseInfoViewer.
 */
package com.lanbelor.releaseinfo.sts;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {
	/**
	 * Built once at class load from a fixed millisecond value; getBuildDate returns this same Date
	 * instance on every call.
	 */
	private static Date buildDate = new java.util.Date(1745497939396l);

	@Override
	public Date getBuildDate() {
		return buildDate;
	}

	private static String project = "STS";

	@Override
	public String getProject() {
		return project;
	}

	private static String buildTimeStamp = "2025-04-24T12:31:01Z";

	@Override
	public String getBuildTimeStamp() {
		return buildTimeStamp;
	}

	private static String copyright = "Example Vendor GmbH.";

	@Override
	public String getCopyright() {
		return copyright;
	}

	private static String mail = "office@vendor.example";

	@Override
	public String getMail() {
		return mail;
	}

	private static String version = "6.0.0";

	@Override
	public String getVersion() {
		return version;
	}

	private static String company = "Example Vendor GmbH.";

	@Override
	public String getCompany() {
		return company;
	}

	private static String buildHost = "build-host.example 172.31.4.57";

	@Override
	public String getBuildHost() {
		return buildHost;
	}

	private static String buildNumber = "1930";

	@Override
	public String getBuildNumber() {
		return buildNumber;
	}

	private static String home = "http://www.vendor.example";

	@Override
	public String getHome() {
		return home;
	}

	/**
	 * Only a first argument of exactly "-t" selects the plain-text output through showText. No
	 * arguments, or any other first argument, opens showInfo instead. The length check comes first
	 * so an empty array never reaches args[0].
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 0 && args[0].equals("-t")) {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
	}
}
