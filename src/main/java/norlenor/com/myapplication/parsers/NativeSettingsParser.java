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
    protected void endElement(String xpp, XmlPullParser attrs) {
        if(!"settings".equalsIgnoreCase(xpp)){
            this.settings.put(xpp, this.currentText);
        }
    }

    @Override
    protected void startElement(String xpp, XmlPullParser attrs, int i) {
    }
}
