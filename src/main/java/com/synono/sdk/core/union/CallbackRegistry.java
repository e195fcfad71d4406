/*
 * Gives out sequential string ids for CallbackEntry objects, each holding a tag, a request and a
 * handle, and stores the entries in a HashMap under those ids. It also produces random
 * alphanumeric strings. getInstance returns one shared instance. The counter is static, so ids
 * keep rising across instances.
 */
package com.synono.sdk.core.union;

import java.util.HashMap;

public class CallbackRegistry {

    public static class CallbackEntry {
        public String tag;
        public ApiRequest request;
        public RequestHandle handle;

        public CallbackEntry() {
        }
    }

    public static int counter = 0;

    public final String charset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static int nextId() {
        // Pre-increment makes the first id 1, so id 0 is never issued.
        return ++counter;
    }

    public static CallbackRegistry instance = null;
    public HashMap<String, CallbackEntry> entries;

    public static CallbackRegistry getInstance() {

        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public CallbackRegistry() {
        this.entries = new HashMap<String, CallbackEntry>();
    }

    public String register(CallbackEntry entry) {
        int id = nextId();

        try {
            this.entries.put(String.valueOf(id), entry);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The id is returned even if the put threw.
        return String.valueOf(id);
    }

    public String randomToken() {

        // Math.random is in [0,1), so the length runs from 3 to 23. For example, 0.5 gives
        // ceil(13.0) = 13, and only exactly 0 gives 3.
        int len = (int) Math.ceil(3 + 20 * Math.random());
        char[] chars = charset.toCharArray();
        int size = chars.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // The index falls between 0 and 61, covering all 62 characters.
            sb.append(chars[(int) (Math.random() * size)]);
        }
        return sb.toString();
    }
}
