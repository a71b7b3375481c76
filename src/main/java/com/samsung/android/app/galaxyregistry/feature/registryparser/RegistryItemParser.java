/*
 * Reads an XML asset and turns each settings element into a CandidateRegistryItem, keyed by its
 * key attribute. A pull parser walks the events in order. A start tag fills a fresh Bundle with
 * the five attributes. The matching end tag turns that Bundle into an item. Any failure is logged,
 * and the entries gathered up to that point are returned.
 */
package com.samsung.android.app.galaxyregistry.feature.registryparser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegistryItemParser {
    private static final String TAG = "RegistryItemParser";

    private static final String TAG_NAME_SETTINGS = "settings";
    private static final String TAG_NAME_SOURCE = "source";
    private static final String TAG_NAME_KEY = "key";
    private static final String TAG_NAME_TEMPLATE = "template";
    private static final String TAG_NAME_MENU_KEY = "menu_key";
    private static final String TAG_NAME_PACKAGE = "package";

    /**
     * Returns a new map on each call, and it is empty if the asset cannot be opened or read.
     * Attribute values are copied as they stand, with no check or trimming.
     */
    public Map<String, CandidateRegistryItem> parse(Context context, String path) {
        Map<String, CandidateRegistryItem> result = new HashMap<String, CandidateRegistryItem>();
        XmlPullParser parser = null;
        try (InputStream stream = context.getAssets().open(path)) {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespace processing off, getAttributeValue(null, name) matches the plain
            // attribute names used in the asset.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);

            int eventType = parser.getEventType();
            // Starts as an empty Bundle so a settings end tag with no start tag seen finds no key
            // and adds nothing.
            Bundle bundle = new Bundle();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events other than tags, but it is only used in the start and
                // end tag branches.
                String name = parser.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        // A start tag not named settings leaves the current Bundle alone. Child
                        // elements therefore do not reset the fields being collected.
                        if (name.equals(TAG_NAME_SETTINGS)) {
                            bundle = new Bundle();
                            bundle.putString(TAG_NAME_SOURCE, parser.getAttributeValue(null, TAG_NAME_SOURCE));
                            bundle.putString(TAG_NAME_KEY, parser.getAttributeValue(null, TAG_NAME_KEY));
                            bundle.putString(TAG_NAME_TEMPLATE, parser.getAttributeValue(null, TAG_NAME_TEMPLATE));
                            bundle.putString(TAG_NAME_MENU_KEY, parser.getAttributeValue(null, TAG_NAME_MENU_KEY));
                            bundle.putString(TAG_NAME_PACKAGE, parser.getAttributeValue(null, TAG_NAME_PACKAGE));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (name){
                            case TAG_NAME_SETTINGS:
                                String key = bundle.getString(TAG_NAME_KEY);
                                // Entries with a missing or empty key are dropped. For a duplicate
                                // key the first element wins: if two settings elements both have
                                // key "a", only the earlier one is kept.
                                if (!TextUtils.isEmpty(key) && !result.containsKey(key)) {
                                    result.put(key, new CandidateRegistryItem(bundle));
                                }
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
