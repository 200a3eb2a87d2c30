/*
 * Lazily created singleton that reads three assets of the game: an XML plugin list mapping
 * GRConstants plugin types to class names, and two properties files wrapped as GRSDKParams and
 * GRSDKDomain. loadPluginInfo must run before initPluginWithoutActivity(int), which looks up a
 * type in the loaded map and creates the class by reflection. Until then the map is empty and
 * every lookup gives null. getMetaData reads the manifest's application meta-data separately.
 */
package com.solsavio.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the game's configuration assets and creates plugins by class name.
 * solsavio_plugin_config.xml holds one element per plugin, e.g.
 * {@code <plugin type="1" name="com.example.UserPlugin"/>}; elements without both attributes are
 * skipped.
 */
public class GRPluginFactory {

    private static final String PLUGIN_CONFIG = "solsavio_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "solsavio_developer_config.properties";
    private static final String DOMAIN_CONFIG = "solsavio_domain_config.properties";

    /**
     * Holds the plugin map for the whole process, so a reload through loadPluginInfo affects every
     * later lookup.
     */
    private static GRPluginFactory instance;

    // plugin type -> class name
    private Map<Integer, String> plugins = new HashMap<>();

    private GRPluginFactory() {
    }

    public static GRPluginFactory getInstance() {
        if (instance == null) {
            instance = new GRPluginFactory();
        }
        return instance;
    }

    /**
     * Replaces the plugin list with the one in the asset. Throws when the asset is absent.
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // The map is replaced before the asset is opened, so a missing asset or bad XML leaves an
        // empty or partial list, never the old one.
        plugins = new HashMap<>();
        InputStream in;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
        } catch (IOException e) {
            // Rethrown with only the asset name, so the original IOException is not attached.
            throw new FileNotFoundException(PLUGIN_CONFIG);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Every start tag is checked whatever its element name, so the root or any other tag
            // with both type and name attributes also becomes an entry.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (type != null && name != null) {
                        // Integer.decode accepts decimal, hex with 0x or # and octal with a
                        // leading 0, so "0x1" and "1" give the same key and "010" gives 8; a later
                        // tag with the same type overwrites the earlier one.
                        plugins.put(Integer.decode(type.trim()), name.trim());
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric type throws NumberFormatException, which stops parsing with only the
            // entries before it kept; the error is logged, not thrown.
            Log.e("solsavio", "bad " + PLUGIN_CONFIG, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the plugin configured for a GRConstants type; null when none is configured or it
     * cannot be created.
     */
    public Object initPluginWithoutActivity(int type) {
        // A type with no entry gives null without any reflection.
        String className = plugins.get(type);
        return className == null ? null : initPluginWithoutActivity(className);
    }

    /**
     * Creates the class through its no-argument constructor; null when that fails.
     */
    public Object initPluginWithoutActivity(String className) {
        try {
            // Needs an accessible no-argument constructor; any exception, including one thrown by
            // the constructor, is logged and turned into null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("solsavio", "fail to create plugin " + className, e);
            return null;
        }
    }

    public GRSDKParams getSDKParams(Context context) {
        // A missing properties asset yields an empty GRSDKParams, not null, so callers see every
        // key as absent.
        return new GRSDKParams(loadProperties(context, DEVELOPER_CONFIG));
    }

    public GRSDKDomain getSDKDomain(Context context) {
        return new GRSDKDomain(loadProperties(context, DOMAIN_CONFIG));
    }

    /**
     * The application's manifest meta-data; an empty Bundle when it has none.
     */
    public Bundle getMetaData(Context context) {
        // An unknown package name is printed and, like an app with no meta-data, falls back to an
        // empty Bundle.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    // empty when the asset is absent
    private Properties loadProperties(Context context, String asset) {
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open(asset);
            try {
                // Read as UTF-8 through a Reader, so non-ASCII values load directly instead of via
                // Properties' ISO-8859-1 stream default.
                props.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any IOException, not only a missing asset, lands here and is logged as absent; keys
            // loaded before a read failure are kept.
            Log.i("solsavio", "no " + asset);
        }
        return props;
    }
}
