/*
 * Supplies fixed release metadata for one project by overriding each ReleaseInfo getter to return
 * a private static constant set in this class. The main method passes the class object to
 * JReleaseInfoViewer and calls showText when the first argument is "-t", otherwise showInfo.
 */
package com.lanbelor.releaseinfo.hl7v3persistence;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {
    // -------------------- PROJECT -----------------------------------------------------------------------------------

	@Override
    public Date getBuildDate() {
        // Returns the same static Date object on every call, with no copy, so callers should treat
        // it as read-only.
        return AppReleaseInfo.buildDate;
    };
    /**
     * The long value is milliseconds since the Unix epoch, as Date(long) expects; nothing here
     * ties it to the buildTimeStamp string.
     */
    private static Date buildDate = new Date(1741476597013l);

    @Override
    public String getProject() {
        return AppReleaseInfo.project;
    };
    private static String project = "HL7V3Persistence";

    @Override
    public String getBuildTimeStamp() {
        return AppReleaseInfo.buildTimeStamp;
    };
    private static String buildTimeStamp = "2025-03-08T23:06:59Z";

    @Override
    public String getCopyright() {
        return AppReleaseInfo.copyright;
    };
    private static String copyright = "Sample Vendor Ltd.";

    @Override
    public String getMail() {
        return AppReleaseInfo.mail;
    };
    private static String mail = "contact@sample-vendor.example";

    @Override
    public String getVersion() {
        return AppReleaseInfo.version;
    };
    private static String version = "TRUNK-SNAPSHOT";

    @Override
    public String getCompany() {
        return AppReleaseInfo.company;
    };
    private static String company = "Sample Vendor Ltd.";

    @Override
    public String getBuildHost() {
        return AppReleaseInfo.buildHost;
    };
    /**
     * Holds a host name and an address together in one space-separated string.
     */
    private static String buildHost = "build-host.example 203.0.113.10";

    @Override
    public String getBuildNumber() {
        return AppReleaseInfo.buildNumber;
    };
    /**
     * Kept as a String, so callers get the text as-is rather than a number.
     */
    private static String buildNumber = "7343";

    @Override
    public String getHome() {
        return AppReleaseInfo.home;
    };
    private static String home = "http://www.sample-vendor.example";

    // -------------------- MAIN --------------------------------------------------------------------------------------

    /**
     * Shows the release info, as text with "-t", otherwise in the viewer.
     *
     * @param args
     *            Program startup arguments.
     * @throws Exception
     *             If any but unexpected error occures.
     */
    public static void main(final String[] args) throws Exception {
        // The length test comes first so args[0] is read only when an argument exists. With no
        // arguments, or a first argument other than exactly "-t" (equals is case-sensitive), the
        // else branch runs, and any further arguments are ignored.
        if (args.length != 0 && args[0].equals("-t")) {
            final JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {
            final JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
    
}
