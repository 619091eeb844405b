package com.norsavel.print.common.data;

import android.os.Bundle;

/**
 * The one event type on the default EventBus: a key, and a string value or a Bundle.
 */
public class EventBusBundle {

    private final String key;
    private String values = "";
    private Bundle bundle;

    public EventBusBundle(String key) {
        this.key = key;
    }

    public EventBusBundle(String key, String values) {
        this.key = key;
        this.values = values;
    }

    public EventBusBundle(String key, Bundle bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    public String getKey() {
        return key;
    }

    public String getValues() {
        return values;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
