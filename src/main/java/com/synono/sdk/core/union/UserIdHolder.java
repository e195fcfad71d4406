/*
 * Wraps a user id built through a fluent builder. The holder keeps a reference to that builder, so
 * a later setUserId on the same builder changes what getUserId and toString return.
 */
package com.synono.sdk.core.union;

public class UserIdHolder {

    public UserIdBuilder builder;

    public UserIdHolder(UserIdBuilder builder) {
        this.builder = builder;
    }

    public static final class UserIdBuilder {
        public String userId = "";

        public UserIdBuilder() {
        }

        public static UserIdBuilder create() {
            return new UserIdBuilder();
        }

        public UserIdHolder build() {
            return new UserIdHolder(this);
        }

        public UserIdBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

    public String getUserId() {
        return builder.userId;
    }

    @Override
    public String toString() {
        return String.format("[userId: %s]", getUserId());
    }
}
