package com.lanbelor.sts.handler.artifact;

import com.lanbelor.saml.assertion.builders.GeneralSAMLException;

import java.util.Date;
import java.util.Hashtable;

import org.opensaml.saml.saml2.core.Assertion;

/**
 * Singleton class that caches the Samlartifacts
 *
 */
public final class ArtifactAssertionCache {
    private static final Hashtable<String, ArtifactAssertionItem> artifactCache = new Hashtable<>();
    private long cacheTime = 86400000L;
    private int maxRetrievalTimes = 1;
    private static ArtifactAssertionCache INSTANCE = new ArtifactAssertionCache();

    public static ArtifactAssertionCache getInstance() {
        return INSTANCE;
    }

    private ArtifactAssertionCache() {
    }

    /**
     * The method adds an artifact to the cache. If the provided artifact already exists then it will be replaced.
     *
     * @param artifact   the artifact
     * @param assertion  the corresponding assertion
     * @param RelayState the corresponding RelayState
     */
    public void addArtifact(String artifact, Assertion assertion, String RelayState) {
        if (assertion == null || RelayState == null) {
            throw new NullPointerException("assertion and relyState should not be null!");
        }
        Date creationDate = new Date();
        artifactCache.put(artifact, new ArtifactAssertionItem(assertion, creationDate, RelayState));
    }

    /**
     * Gets the Artifact item from the cache using the provided artifact.
     *
     * @param artifact the artifact
     * @return Artifact item that contains the corresponding artifact assertion and its RelayState
     * @throws GeneralSAMLException in case of any exception during cloning.
     */
    public synchronized ArtifactAssertionItem getArtifact(String artifact) throws GeneralSAMLException {
        ArtifactAssertionItem ret = null;
        ArtifactAssertionItem item = artifactCache.get(artifact);
        if (item != null) {
            if (this.isExpired(item)) {
                ArtifactAssertionCache.artifactCache.remove(artifact);
            } else {
                int retrievalTimes = item.artifactRetrieved();
                ret = new ArtifactAssertionItem(item);
                if (retrievalTimes >= this.maxRetrievalTimes) {
                    ArtifactAssertionCache.artifactCache.remove(artifact);
                }
            }
        }

        return ret;
    }

    public int purgeExpiredArtifacts() {
        long currentTimeMillis = new Date().getTime();
        int before = ArtifactAssertionCache.artifactCache.size();
        ArtifactAssertionCache.artifactCache.entrySet().removeIf(x -> this.isExpired(x.getValue(), currentTimeMillis));
        return before - ArtifactAssertionCache.artifactCache.size();
    }

    /**
     * @return the time to live of any artifact in the cache - ttl.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * sets the time to live - ttl of any artifact in the cache.
     *
     * @param cacheTime ttl of the artifact
     */
    public void setCacheTime(long cacheTime) {
        if (cacheTime <= 0) {
            throw new IllegalArgumentException("The cacheTime should be higher than 0!");
        }
        this.cacheTime = cacheTime;
    }


    /**
     * @return the number of times an artifact can be rtreieved from the cache before it expires
     */
    public int getMaxRetrievalTimes() {
        return maxRetrievalTimes;
    }

    /**
     * @param maxRetrievalTimes the number of times an artifact can be rtreieved from the cache before it expires
     */
    public void setMaxRetrievalTimes(int maxRetrievalTimes) {
        if (maxRetrievalTimes <= 0) {
            throw new IllegalArgumentException("The maxRetrievalTimes should be higher than 0!");
        }
        this.maxRetrievalTimes = maxRetrievalTimes;
    }


    private boolean isExpired(ArtifactAssertionItem item, long currentTimeMillis) {
        return item.getCreationTime().getTime() + this.cacheTime < currentTimeMillis
                || item.getRetrievalCount() >= this.maxRetrievalTimes;
    }

    private boolean isExpired(ArtifactAssertionItem item) {
        return isExpired(item, new Date().getTime());
    }
}
