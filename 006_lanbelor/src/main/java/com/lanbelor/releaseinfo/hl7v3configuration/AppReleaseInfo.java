/*
 * Supplies fixed release metadata for one build by overriding each ReleaseInfo getter to return a
 * static field set at class load, and offers a command-line entry that passes this class to
 * JReleaseInfoViewer, which shows it in a window or as text.
 */
package com.lanbelor.releaseinfo.hl7v3configuration;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo
{
   /**
    * Built once from a millisecond count since the epoch, and getBuildDate returns this same Date
    * object on every call.
    */
   private static Date buildDate = new Date(1741476650237L);

   @Override
 public  Date getBuildDate()
   {
      return buildDate ; 
   }
   private static String project = "HL7V3Configuration";

   @Override
 public  String getProject()
   {
      return project  ; 
   }
   /**
    * Held as a separate string from buildDate, and nothing here keeps the two in step.
    */
   private static String buildTimeStamp = "2025-03-08T23:06:59Z";

   @Override
 public  String getBuildTimeStamp()
   {
      return buildTimeStamp ; 
   }
   private static String copyright = "Example Company Ltd.";

   @Override
 public  String getCopyright()
   {
      return copyright  ; 
   }
   private static String mail = "office@company.example";

   @Override
 public  String getMail()
   {
      return mail ; 
   }
   private static String version = "TRUNK-SNAPSHOT";

   @Override
 public  String getVersion()
   {
      return version ; 
   }
   private static String company = "Example Company Ltd.";

   @Override
 public  String getCompany()
   {
      return company  ; 
   }
   private static String buildHost = "build-host.example 203.0.113.10";

   @Override
 public  String getBuildHost()
   {
      return buildHost ; 
   }
   /**
    * Kept as a string, so callers compare it as text.
    */
   private static String buildNumber = "7343";
   
   @Override
 public  String getBuildNumber()
   {
      return buildNumber ; 
   }
   private static String home = "http://www.company.example";
   
   @Override
 public  String getHome()
   {
      return home  ; 
   }
   
   // "-t" as first argument prints the release info as text, otherwise it is shown in the viewer
   public static void main(String[] args) throws Exception
   {
      // Only an exact lowercase "-t" selects text output, so "-T" or "-text" still opens the
      // viewer, and any later arguments are ignored.
      if ( args.length == 0 || (new String(args[0])).equals("-t") == false)
      {
          JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
          view.showInfo();
      }
      else
      {
          JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
          view.showText();
      }
   }
};
