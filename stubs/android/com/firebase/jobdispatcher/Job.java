/*
 * Stand-in for Firebase JobDispatcher's Job: the service to start, its tag and its extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {

    final Class<? extends JobService> service;

    final String tag;

    final Bundle extras;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.extras = builder.extras;
    }

    public static class Builder {

        private Class<? extends JobService> service;

        private String tag;

        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Builds without checks; Firebase JobDispatcher's build throws when the service or tag is
         * missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
