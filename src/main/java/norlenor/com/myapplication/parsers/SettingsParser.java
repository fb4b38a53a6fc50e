/*
 * Reads settings.xml and then config.xml from the app assets with a SAX handler and stores each
 * element's text in the Constants singleton under its local name. startElement resets a buffer,
 * characters appends to it, and endElement saves the buffered text.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

import norlenor.com.myapplication.utils.Constants;

public class SettingsParser extends DefaultHandler {
    StringBuffer currentValue = null;
    private Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A new buffer per element keeps text from an earlier element out of this one.
        this.currentValue = new StringBuffer();
        attributes.getLength();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The root settings element is skipped, so only its children become keys.
        if (!localName.equals("settings")) {
            // Repeated keys are collected into a list value.
            if (Constants.getInstance().getValue(localName) != null) {
                ArrayList<String> list = Constants.getInstance().getListValue(localName);
                // On the first repeat no list exists yet, so the stored single value goes in
                // first; values a then b give [a, b].
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(Constants.getInstance().getValue(localName));
                }
                list.add(this.currentValue.toString());
                Constants.getInstance().putArrayValue(localName, list);
                return;
            }
            Constants.getInstance().putValue(localName, this.currentValue.toString());
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        this.currentValue.append(ch, start, length);
    }

    public void loadSettings() throws Exception {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser saxParser = saxParserFactory.newSAXParser();
        // ParserAdapter lets the older Parser from getParser drive this handler as a SAX2 reader,
        // which supplies localName.
        ParserAdapter parser = new ParserAdapter(saxParser.getParser());
        parser.setContentHandler(this);
        org.xml.sax.InputSource is = new org.xml.sax.InputSource(this.context.getResources().getAssets().open("settings.xml"));
        is.setEncoding("UTF-8");
        parser.parse(is);
        is = new org.xml.sax.InputSource(this.context.getResources().getAssets().open("config.xml"));
        is.setEncoding("UTF-8");
        parser.parse(is);
    }
}
