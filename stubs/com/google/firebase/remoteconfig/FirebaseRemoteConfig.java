// Stand-in for Firebase Remote Config: never fetches; getString answers from the defaults XML it was given.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are dropped here, while the library keeps them for fetch throttling and
     * developer mode.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {}

    /** Replaces the defaults with the entries of res/xml/&lt;id&gt;: defaultsMap/entry/{key,value}. */
    public synchronized void setDefaults(int xmlResId) {
        defaults.clear();
        try (XmlResourceParser p = application().getResources().getXml(xmlResId)) {
            String tag = null, key = null, value = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = p.getName();
                    if ("entry".equals(tag)) { key = null; value = null; }
                } else if (ev == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) key = (key == null ? "" : key) + p.getText();
                    else if ("value".equals(tag)) value = (value == null ? "" : value) + p.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(p.getName()) && key != null)
                        defaults.put(key.trim(), value == null ? "" : value.trim());
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A parse or read error throws here, while the library logs it and keeps the defaults
            // it read before the error.
            throw new IllegalStateException("cannot read remote config defaults", e);
        }
    }

    /** The default for key, or "" when there is none. */
    public synchronized String getString(String key) {
        String v = defaults.get(key);
        return v == null ? "" : v;
    }

    /** getInstance() takes no context: the running Application, found through ActivityThread. */
    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
