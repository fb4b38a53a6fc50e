package com.solvivo.parser;

import android.content.Context;

/**
 * Base of the style parsers: the app's pull parser (parse, parseString, startElement / endElement)
 */
public class PullParser extends norlenor.com.myapplication.parsers.PullParser {

    public PullParser(Context context) {
        super(context);
    }
}
