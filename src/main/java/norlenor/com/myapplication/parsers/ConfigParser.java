/*
 * Loads settings from the config.xml asset into the Constants singleton, acting as a SAX content
 * handler. loadConfig wraps the SAX parser's SAX1 parser in a ParserAdapter so this handler's SAX2
 * callbacks fire. startElement resets the text buffer, characters fills it, and endElement stores
 * it under the element's local name.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

import norlenor.com.myapplication.utils.Constants;

public class ConfigParser extends DefaultHandler {
    /**
     * Text collected since the latest start tag; null until the first startElement call.
     */
    StringBuffer currentValue = null;
    private Context context;

    public ConfigParser(Context context) {
        this.context = context;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        this.currentValue = new StringBuffer();
        attributes.getLength();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Every element except the "settings" root is stored, and a repeated name calls putConfig
        // again with the later value.
        if (!localName.equals("settings")) {
            // Values of one to nine digits become Integers, since the largest, 999999999, fits in
            // an int; "42" is stored as 42, while "-1", "3.5" or a ten-digit number stay Strings.
            if (this.currentValue.toString().matches("\\d{1,9}")) {
                Constants.getInstance().putConfig(localName, Integer.valueOf(this.currentValue.toString()));
            } else {
                Constants.getInstance().putConfig(localName, this.currentValue.toString());
            }
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Appends instead of replacing because a SAX parser may deliver one text node across
        // several calls.
        this.currentValue.append(ch, start, length);
    }

    public void loadConfig() throws Exception {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser saxParser = saxParserFactory.newSAXParser();
        ParserAdapter parser = new ParserAdapter(saxParser.getParser());
        parser.setContentHandler(this);
        org.xml.sax.InputSource is = new org.xml.sax.InputSource(this.context.getResources().getAssets().open("config.xml"));
        // Fixes the decoding of the asset bytes to UTF-8.
        is.setEncoding("UTF-8");
        parser.parse(is);
    }
}
