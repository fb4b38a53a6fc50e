/*
 * Collects the text of each quote element into the quotes list, reading the currentText field
 * inherited from PullParser.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class QuotesParser extends PullParser {

    public ArrayList<String> quotes;


    public QuotesParser(Context context) {
        super(context);
        this.context = context;
        quotes = new ArrayList<>();
    }

    @Override
    public void endElement(String element,  XmlPullParser attrs){
        // Other element names are ignored, and repeated quote texts are kept as separate entries
        // in order.
        if (element.equals("quote")) {
            quotes.add(this.currentText);
        }
    }
}
