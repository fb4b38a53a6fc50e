/*
 * Appends the text of every element except the "colors" root (matched in any letter case) to the
 * shared color list in Constants, in document order, through the inherited end-tag hook; start
 * tags are ignored.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import norlenor.com.myapplication.utils.Constants;

public class ColorParser extends PullParser {

    public ColorParser(Context context) {
        super(context);
    }

    @Override
    protected void endElement(String localName, XmlPullParser attrs) {
        if(!"colors".equalsIgnoreCase(localName)){
            Constants.getInstance().colors.add(this.currentText);
        }
    }

    @Override
    protected void startElement(String localName, XmlPullParser attrs, int i) {
    }


}
