/*
 * Supplies fixed release metadata from static fields, each returned unchanged by its ReleaseInfo
 * getter override. The main method passes this class to JReleaseInfoViewer and picks one of two
 * display calls from the arguments.
 */
package garvonix;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

    /**
     * Built once from a fixed millisecond count at class load, so every call returns the same
     * shared Date instance, and a caller that mutates it changes what later calls see.
     */
    private static Date buildDate = new Date(1603192392804L);
    @Override
    public Date getBuildDate() {
        return buildDate;
    }

    private static String project = "GarvoNix";
    @Override
    public String getProject() {
        return project;
    }

    private static String buildTimeStamp = "20201020-1313";
    @Override
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    private static String copyright = "Example Software GmbH.";
    @Override
    public String getCopyright() {
        return copyright;
    }

    private static String mail = "office@vendor.example";
    @Override
    public String getMail() {
        return mail;
    }

    private static String version = "TS-3.2.0";
    @Override
    public String getVersion() {
        return version;
    }

    private static String buildRevision = "0";
    @Override
    public String getBuildRevision() {
        return buildRevision;
    }

    private static String company = "Example Software GmbH.";
    @Override
    public String getCompany() {
        return company;
    }

    private static String buildHost = "jenkins 10.10.8.68";
    @Override
    public String getBuildHost() {
        return buildHost;
    }

    private static String buildNumber = "1141";
    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    private static String home = "http://www.vendor.example";
    @Override
    public String getHome() {
        return home;
    }

    public static void main(String[] args) throws Exception {
        // Only an exact first argument of "-t" selects text output; no arguments, or any other
        // first argument such as "-T", goes to showInfo, and arguments after the first are
        // ignored.
        if (args.length == 0 || !args[0].equals("-t")) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        } else {	//text output
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        }
    }
}
