/*
 * Copies the text of each element of a settings document into a map supplied by the caller, keyed
 * by element name, through the inherited pull-parser end-tag hook; start tags are ignored.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class NativeSettingsParser extends PullParser {


    HashMap<String, String> settings;

    public NativeSettingsParser(Context context, HashMap<String, String> settings){
        super(context);
        this.settings = settings;
    }

    @Override
    protected void endElement(String localName, XmlPullParser attrs) {
        // The "settings" root is skipped in any letter case, and a repeated element name replaces
        // the earlier value.
        if(!"settings".equalsIgnoreCase(localName)){
            this.settings.put(localName, this.currentText);
        }
    }

    @Override
    protected void startElement(String localName, XmlPullParser attrs, int i) {
    }
}
