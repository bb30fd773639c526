// Stand-in for Apache Cordova's ConfigXmlParser (org.apache.cordova): reads an app's res/xml/config.xml; this app has none
// (its pages register their plugins and preferences themselves), so there is nothing to read.
package org.apache.cordova;

import android.content.Context;

public class ConfigXmlParser {
    public void parse(Context action) {
    }
}
