/*
 * Pull-parses the controller key map XML in one forward pass: the keymap element supplies the time
 * and version, each device element becomes a ControllerDevice, and every other element, key
 * elements included, is passed over. parseXMLtoControllerKeyMap hands all three values to a
 * ControllerKeyMapLoader only after the stream is closed. getControllerKeyMapTime stops at the
 * first keymap element, so a stamp check reads no further than it needs to.
 */
package com.brisato.lib.controller;

import android.util.Xml;

import com.brisato.lib.ControllerDevice;
import com.brisato.lib.utils.ControllerKeyMapLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the controller key map file. Its shape:
 * <pre>
 * &lt;keymap time="1700000000" version="3"&gt;
 *     &lt;device name="Pad A" driverType="4"&gt; ...key elements, not read here... &lt;/device&gt;
 * &lt;/keymap&gt;
 * </pre>
 * time is the file's stamp, compared with the server's controllerKeyMapTime.
 */
public class KeyMapParser {
    private static final String TAG_KEYMAP = "keymap";
    private static final String TAG_DEVICE = "device";

    /**
     * Hands the file's time, version and devices to the loader, then closes the stream. A file
     * that is not well-formed is logged and hands nothing.
     */
    public static void parseXMLtoControllerKeyMap(InputStream in, ControllerKeyMapLoader loader) throws IOException {
        // These defaults reach the loader unchanged when the file has no keymap element: time 0
        // and version 0.
        long time = 0;
        int version = 0;
        // Raw list of ControllerDevice objects in document order; duplicate devices are kept as
        // separate entries.
        List devices = new ArrayList();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (TAG_KEYMAP.equals(parser.getName())) {
                        // The loop keeps running after this, so a second keymap element would
                        // overwrite these values.
                        time = Long.parseLong(parser.getAttributeValue(null, "time"));
                        version = Integer.parseInt(parser.getAttributeValue(null, "version"));
                    } else if (TAG_DEVICE.equals(parser.getName())) {
                        // Only this start tag's attributes are used. For example, name "Pad A"
                        // with driverType "4" gives ControllerDevice("Pad A", 4).
                        devices.add(new ControllerDevice(parser.getAttributeValue(null, "name"),
                                Integer.parseInt(parser.getAttributeValue(null, "driverType"))));
                    }
                }
                // next moves to the following event, so every start tag is visited until the end
                // of the document.
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            GlobalLog.e("PARSE CONTROLLER KEYMAP FAILED: " + e.getMessage());
            // Returning here skips the three loader calls, so a malformed file leaves the loader
            // as it was; the finally block still closes the stream.
            return;
        } finally {
            in.close();
        }
        loader.setTime(time);
        loader.setVersion(version);
        loader.setDeviceList(devices);
    }

    /**
     * The time of the keymap element (0 when there is none); closes the stream.
     */
    public static long getControllerKeyMapTime(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && TAG_KEYMAP.equals(parser.getName())) {
                    // Returning from inside try still runs finally, so the stream is closed before
                    // the value reaches the caller.
                    return Long.parseLong(parser.getAttributeValue(null, "time"));
                }
                event = parser.next();
            }
            // Reached only when the document has no keymap element at all.
            return 0;
        } finally {
            in.close();
        }
    }
}
