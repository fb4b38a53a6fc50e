/*
 * Subclasses override startElement and endElement, empty here, and read text through currentText
 * or currentValue. Both public entry points feed one private loop: parse opens a UTF-8 asset
 * through the given context, parseString reads an in-memory string.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Base of the XML parsers: walks the document and hands each element to startElement / endElement
 * */
public class PullParser {
    protected Context context;
    /**
     * Gathers the text of every element since parsing began and is not cleared here; a subclass
     * wanting one element's text has to reset it, e.g. with setLength(0).
     */
    protected StringBuffer currentValue = new StringBuffer();
    /**
     * Text of the latest TEXT event only.
     */
    protected String currentText;

    public PullParser(Context context) {
        this.context = context;
    }

    protected void startElement(String localName, XmlPullParser xmlParser, int attributesNum) {
    }

    protected void endElement(String localName, XmlPullParser xmlParser) {
    }

    public void parse(Context context, String asset) throws XmlPullParserException, IOException {
        InputStream inputStream = context.getAssets().open(asset);
        try {
            parse(new InputStreamReader(inputStream, "UTF-8"));
        } finally {
            // In finally, so the asset stream is closed even when parsing throws.
            inputStream.close();
        }
    }

    public void parseString(String xml) throws XmlPullParserException, IOException {
        parse(new StringReader(xml));
    }

    private void parse(Reader reader) throws XmlPullParserException, IOException {
        XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
        xmlParser.setInput(reader);
        // Events arrive in document order; whitespace between tags also comes as TEXT and is
        // appended to currentValue.
        for (int event = xmlParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlParser.next()) {
            if (event == XmlPullParser.START_TAG) {
                startElement(xmlParser.getName(), xmlParser, xmlParser.getAttributeCount());
            } else if (event == XmlPullParser.TEXT) {
                currentText = xmlParser.getText();
                currentValue.append(currentText);
            } else if (event == XmlPullParser.END_TAG) {
                endElement(xmlParser.getName(), xmlParser);
            }
        }
    }
}
