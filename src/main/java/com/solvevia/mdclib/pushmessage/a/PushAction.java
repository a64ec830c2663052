/*
 * Built only through Builder: of fixes the action, while target and extras stay null unless set.
 * The fields are final and package-private, so PushDispatcher in the same package reads them
 * directly; build takes the builder's values at that moment.
 */
package com.solvevia.mdclib.pushmessage.a;

import android.os.Bundle;

/**
 * An action for PushDispatcher: the intent action, the receiver class it is sent to, and its
 * extras.
 */
public class PushAction {

    final String action;

    final Class<?> target;

    final Bundle extras;

    private PushAction(Builder builder) {
        this.action = builder.action;
        this.target = builder.target;
        this.extras = builder.extras;
    }

    public static Builder of(String action) {
        return new Builder(action);
    }

    public static class Builder {

        private final String action;

        private Class<?> target;

        private Bundle extras;

        private Builder(String action) {
            this.action = action;
        }

        public Builder target(Class<?> target) {
            this.target = target;
            return this;
        }

        public Builder extras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public PushAction build() {
            return new PushAction(this);
        }
    }
}
