package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide, non-blocking lock registry held in this JVM's memory. A second acquire of a held
 * key fails at once instead of waiting.
 */
public enum MemoryLockManager {
	INSTANCE;

    private final ConcurrentHashMap<String, Boolean> lockCache = new ConcurrentHashMap<>();

    /**
     * Acquire a lock for the given identifier.
     *
     * @param id Unique identifier for the resource.
     * @throws PersistenceException if the lock cannot be acquired.
     */
    public void acquireLock(II id) throws PersistenceException {
    	
    	String identifier = toString(id);
        acquireLock(identifier);
        
    }
    
    public void acquireLock(String identifier) throws PersistenceException {
    	// putIfAbsent makes the check and the insert one atomic step. Of two concurrent callers,
    	// exactly one gets the lock.
    	if (lockCache.putIfAbsent(identifier, true) != null) {
            throw new PersistenceException("Lock with identifier '" + identifier + "' already exists.");
        }
    }

    /**
     * Release a lock for the given identifier.
     *
     * @param id Unique identifier for the resource.
     */
    public void releaseLock(II id) {
    	String identifier = toString(id);
    	releaseLock(identifier);
    	
    }
    
    /**
     * Any caller can release any key; ownership is not checked. Releasing a key that is not held
     * does nothing.
     */
    public void releaseLock(String identifier) {
    	lockCache.remove(identifier);
    }
    
	private static String toString(II id) {
		if(id == null) {
			throw new IllegalArgumentException("id can not be null!");
		}
		
		if(id.getRoot() == null) {
			throw new IllegalArgumentException("id root can not be null!");
		}
		
		if(id.getExtension() == null) {
			throw new IllegalArgumentException("id extension can not be null!");
		}
		
		// The key is "extension:root", e.g. extension 123 and root 1.2.3 give "123:1.2.3". The
		// String overloads share the same map, so passing that string collides with the II lock.
		return id.getExtension() + ":" + id.getRoot();
	}

    public static void main(String[] args) {
        MemoryLockManager lockManager = MemoryLockManager.INSTANCE;
        System.out.println(lockManager.lockCache);
        System.out.println(lockManager.lockCache!=null);
        
        try {
            // Acquire a lock
            lockManager.acquireLock("resource1");
            System.out.println("Lock acquired for resource1");

            // Try to acquire the same lock
            lockManager.acquireLock("resource1");
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Release the lock
        lockManager.releaseLock("resource1");
        System.out.println("Lock released for resource1");

    }
}
