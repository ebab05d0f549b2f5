/*
 * Supplies fixed build metadata to the ReleaseInfo base class through getters over static fields.
 * It also has a main entry point that shows that data through JReleaseInfoViewer, either in a
 * viewer or as text. No code here assigns the fields after initialisation.
 */
package com.lanbelor.releaseinfo.hl7v3logic;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

   /**
    * The build date is held as a Date built from a fixed millisecond value since the epoch.
    */
   private static Date buildDate = new Date(1741476635074L);

   public Date getBuildDate() {
      return buildDate;
   }

   private static String project = "HL7V3Logic";

   public String getProject() {
      return project;
   }

   private static String buildTimeStamp = "2025-03-08T23:06:59Z";

   public String getBuildTimeStamp() {
      return buildTimeStamp;
   }

   private static String copyright = "Example Vendor GmbH.";

   public String getCopyright() {
      return copyright;
   }

   private static String mail = "office@vendor.example";

   public String getMail() {
      return mail;
   }

   private static String version = "TRUNK-SNAPSHOT";

   public String getVersion() {
      return version;
   }

   private static String company = "Example Vendor GmbH.";

   public String getCompany() {
      return company;
   }

   private static String buildHost = "build-host.example 203.0.113.10";

   public String getBuildHost() {
      return buildHost;
   }

   private static String buildNumber = "7343";

   public String getBuildNumber() {
      return buildNumber;
   }

   private static String home = "http://www.vendor.example";

   public String getHome() {
      return home;
   }

   /**
    * Only "-t" as the first argument selects showText. No arguments, or any other first argument,
    * calls showInfo, and both branches build the viewer for this class.
    */
   public static void main(String[] args) throws Exception {
      if (args.length==0 || !args[0].equals("-t")) {
         JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
         view.showInfo();
      } else {
         JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
         view.showText();
      }
   }
}
