/*
 * Singleton that holds the general session id the bank server issues after a password check. It
 * lives only in memory, so a restarted process has to authenticate again.
 */
package com.lannedor.mbank.common;

public class SessionIdManager {

    private static SessionIdManager instance;
    private String generalSessionId;

    private SessionIdManager() {
    }

    public static synchronized SessionIdManager getInstance() {
        if (instance == null) {
            instance = new SessionIdManager();
        }
        return instance;
    }

    public String getGeneralSessionId() {
        return generalSessionId;
    }

    public void setGeneralSessionId(String generalSessionId) {
        this.generalSessionId = generalSessionId;
    }

    public boolean isGeneralSessionIdExist() {
        return generalSessionId != null && !generalSessionId.isEmpty();
    }

    public void removeGeneralSessionId() {
        generalSessionId = null;
    }
}
