package norlenor.com.myapplication.parsers;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import norlenor.com.myapplication.utils.Constants;

public class ColorParser extends PullParser {

    public ColorParser(Context context) {
        super(context);
    }

    @Override
    protected void endElement(String xpp, XmlPullParser attrs) {
        if(!"colors".equalsIgnoreCase(xpp)){
            Constants.getInstance().colors.add(this.currentText);
        }
    }

    @Override
    protected void startElement(String xpp, XmlPullParser attrs, int i) {
    }


}
