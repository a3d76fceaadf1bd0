/*
 * Stand-in for Apache Cordova's ConfigXmlParser (Cordova is not served here): reads
 * res/xml/config.xml, its <feature> elements (name, <param name="android-package">, onload) into
 * plugin entries and its <preference> elements into CordovaPreferences.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Walks res/xml/config.xml with a pull parser. Each feature that has a name and an android-package
 * param becomes a plugin entry, loaded at once when its onload param is "true", and each
 * preference's name and value go into the preferences; a missing or unreadable file throws
 * IllegalStateException.
 */
public class ConfigXmlParser {
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        // This stub throws here when config.xml is absent, while Cordova's parser logs the error
        // and returns.
        if (id == 0) {
            throw new IllegalStateException("res/xml/config.xml is missing");
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            String pluginClass = null;
            boolean onload = false;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if ("feature".equals(tag)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if (service != null && "param".equals(tag)) {
                        String name = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(name)) {
                            pluginClass = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(name)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    } else if ("preference".equals(tag)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (service != null && pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                    pluginClass = null;
                    onload = false;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("config.xml cannot be read", e);
        } finally {
            xml.close();
        }
    }
}
