package com.solvevia.mdclib.mpmetrics;

/**
 * Entry point of the library's analytics: holds the current people profile in memory.
 */
public class MDCApi {

    private static MDCApi shared;

    /**
     * The one profile for the process; it is never replaced, so every caller sees the same token.
     */
    private final People people = new People();

    /**
     * @return the one instance, made on first use
     */
    public static synchronized MDCApi shared() {
        // synchronized keeps two threads making their first call at once from getting two
        // instances.
        if (null == shared) {
            shared = new MDCApi();
        }
        return shared;
    }

    public People getPeople() {
        return people;
    }

    /**
     * The current people profile.
     */
    public static class People {

        /** The token that pushes for this install are sent to; null when there is none. */
        String pushRegistrationId;

        public void setPushRegistrationId(String id) {
            this.pushRegistrationId = id;
        }

        public void clearPushRegistrationId() {
            this.pushRegistrationId = null;
        }
    }
}
