// Stand-in for GrowingIO's start configuration: keeps the settings it is given.
package com.growingio.android.sdk.collection;

public class Configuration {
    private boolean trackAllFragments;
    private String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
