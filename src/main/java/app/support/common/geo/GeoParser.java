/*
 * Parses an XML stream into a tree of IpInfo nodes. parse moves to the first start tag, and
 * readElement recurses once for each nested element, so the tree mirrors the document's nesting.
 */
package app.support.common.geo;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sdk.lib.common.net.IpInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the geo-IP reply into a tree of elements and returns its root.
 */
public final class GeoParser {
    public static final GeoParser instance = new GeoParser();

    public IpInfo parse(InputStream input) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, null);
        // nextTag skips the prolog and any whitespace, and it throws if the first event is not a
        // start tag.
        parser.nextTag();
        return readElement(parser);
    }

    // Reads from a start tag to its end tag; the text is trimmed.
    private IpInfo readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        List<IpInfo> children = new ArrayList<>();
        // Each recursive call consumes its own END_TAG, so this loop stops only at the tag
        // matching the caller's start tag. Text around children is joined: <a>x<b>y</b>z</a> gives
        // a with value "xz" and one child with value "y".
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                children.add(readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return new IpInfo(text.toString().trim(), children);
    }
}
