/*
 * Stand-in for the maker's release-info library (not available): the base class of every
 * part's generated AppReleaseInfo.
 */
package com.lanbelor.releaseinfo;

import java.util.Date;

/**
 * The build information of one part. Subclasses return fixed values.
 */
public abstract class ReleaseInfo {

    public abstract Date getBuildDate();

    public abstract String getProject();

    public abstract String getBuildTimeStamp();

    public abstract String getCopyright();

    public abstract String getMail();

    public abstract String getVersion();

    public abstract String getCompany();

    public abstract String getBuildHost();

    public abstract String getBuildNumber();

    public abstract String getHome();

    /** Not every part records a revision. */
    public String getBuildRevision() {
        return "";
    }
}
