/*
 * Builds a TextStyles tree from XML pull-parser callbacks. A textStyles element creates the root,
 * each textStyle element creates a TextStyle appended to it, and child elements create line styles
 * attached to the most recent TextStyle. The object being filled is kept in fields between
 * callbacks, so elements must arrive in document order with the root first, and endElement leaves
 * that state untouched. Attribute values are converted with parseInt, parseFloat or a comparison
 * with YES, and unknown attributes are ignored. After parsing, getTextStyles returns the root.
 */
package com.solvivo.parser;

import android.content.Context;

import com.solvivo.model.BottomDecoraion;
import com.solvivo.model.FirstLineStyle;
import com.solvivo.model.LastLineStyle;
import com.solvivo.model.LineStyle;
import com.solvivo.model.TextStyle;
import com.solvivo.model.TextStyles;
import com.solvivo.model.TopDecoration;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the text styles
 * */
public class StylesParser extends PullParser {

    /**
     * The TextStyle opened most recently; it stays set after its element closes, so later child
     * elements keep attaching to it.
     */
    TextStyle currTextStyle;
    TextStyles mTextStyles;
    /**
     * Declared as LineStyle so the five child kinds share setLineStyleParameters; the decoration,
     * first and last line types are subclasses and are cast back where needed.
     */
    LineStyle currentLineStyle;

    /**
     * Passes the context up and also stores it in the inherited context field.
     */
    public StylesParser(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String localName, XmlPullParser xmlParser, int attributesNum) {
        // reset the buffer for the current element's text

        currentValue = new StringBuffer();

        // Only lineBreakMode is read here, as a raw string; a second textStyles element starts a
        // new root and drops everything parsed before it.
        if (localName.equals("textStyles")) {
            // Do this if text styles root node started
            mTextStyles = new TextStyles();
            for (int i = 0; i < attributesNum; i++) {
                if (xmlParser.getAttributeName(i).equals("lineBreakMode")) {
                    mTextStyles.setLineBreakMode(xmlParser
                            .getAttributeValue(i));
                }
            }
        } else if (localName.equals("textStyle")) {
            /*
             * every new text style subenode should initiate a new text style
			 * element
			 */
            currTextStyle = new TextStyle();
            // Requires the textStyles root to have been seen; otherwise mTextStyles is null and
            // this throws NullPointerException.
            mTextStyles.getTextStyle().add(currTextStyle);
            for (int i = 0; i < attributesNum; i++) {
                String curAttr = xmlParser.getAttributeName(i);
                if (curAttr.equals("lineBreakMode")) {
                    // parseInt and parseFloat below throw NumberFormatException on text that is
                    // not a number, for example lineSpace="1,5".
                    currTextStyle.setLineBreakMode(Integer.parseInt(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("textAlignment")) {
                    currTextStyle.setTextAlignment(Integer.parseInt(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("lineSpace")) {

                    currTextStyle.setLineSpace(Float.parseFloat(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("background")) {

                    currTextStyle.setBackground(xmlParser
                            .getAttributeValue(i));
                } else if (curAttr.equals("angle")) {
                    currTextStyle.setAngle(Float.parseFloat(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("insetTop")) {

                    currTextStyle.setInsetTop(Float.parseFloat(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("insetLeft")) {

                    currTextStyle.setInsetLeft(Float.parseFloat(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("insetBottom")) {

                    currTextStyle.setInsetBottom(Float.parseFloat(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("insetRight")) {

                    currTextStyle.setInsetRight(Float.parseFloat(xmlParser
                            .getAttributeValue(i)));
                } else if (curAttr.equals("lineStyleLoopMode")) {
                    currTextStyle.setLineStyleLoopMode(Integer
                            .parseInt(xmlParser.getAttributeValue(i)));
                }
            }
        } else if (localName.equals("topDecoration")) {
            // every new lineStyle node should initiate a new lineStyle element
            currentLineStyle = new TopDecoration();
            // Replaces any earlier topDecoration of the same text style, so only the last one in
            // the document is kept; the same holds for the other single-slot kinds below.
            currTextStyle.setTopDecoration((TopDecoration) currentLineStyle);

            setLineStyleParameters(xmlParser, attributesNum);
        }  else if (localName.equals("bottomDecoraion")) {
            // every new lineStyle node should initiate a new lineStyle element
            currentLineStyle = new BottomDecoraion();
            currTextStyle
                    .setBottomDecoration((BottomDecoraion) currentLineStyle);

            setLineStyleParameters(xmlParser, attributesNum);
        } else if (localName.equals("firstLineStyle")) {
            // every new lineStyle node should initiate a new lineStyle element
            currentLineStyle = new FirstLineStyle();
            currTextStyle.setFirstLineStyle((FirstLineStyle) currentLineStyle);

            setLineStyleParameters(xmlParser, attributesNum);
        } else if (localName.equals("lastLineStyle")) {
            // every new lineStyle node should initiate a new lineStyle element
            currentLineStyle = new LastLineStyle();
            currTextStyle.setLastLineStyle((LastLineStyle) currentLineStyle);

            setLineStyleParameters(xmlParser, attributesNum);
        } else if (localName.equals("lineStyle")) {
            // every new lineStyle node should initiate a new lineStyle element
            currentLineStyle = new LineStyle();
            // Unlike the single-slot kinds, each lineStyle element is appended, so the list keeps
            // them in document order.
            currTextStyle.getLineStyles().add(currentLineStyle);

            // The style is attached before its attributes are set; this works because the list
            // holds the same object that setLineStyleParameters then fills.
            setLineStyleParameters(xmlParser, attributesNum);
        }

    }

    /**
     * Copies the known attributes of the element onto currentLineStyle, which startElement must
     * assign first; unrecognised names are skipped.
     */
    private void setLineStyleParameters(XmlPullParser xmlParser,
                                        int attributesNum) {
        // copy the node's attributes into the current line style
        for (int i = 0; i < attributesNum; i++) {
            String curAttr = xmlParser.getAttributeName(i);
            if (curAttr.equals("font")) {
                currentLineStyle.setFont(xmlParser.getAttributeValue(i));
            } else if (curAttr.equals("underline")) {

                // Only the exact value YES turns the flag on; yes, true or 1 all leave it false.
                currentLineStyle.setUnderline(xmlParser.getAttributeValue(i)
                        .equals("YES") ? true : false);
            } else if (curAttr.equals("fullWidth")) {

                currentLineStyle.setFullWidth(xmlParser.getAttributeValue(i)
                        .equals("YES") ? true : false);
            } else if (curAttr.equals("fontHeightFix")) {

                currentLineStyle.setFontHeightFix(Float.parseFloat(xmlParser
                        .getAttributeValue(i)));

            } else if (curAttr.equals("lineHeightFix")) {

                currentLineStyle.setLineHeightFix(Float.parseFloat(xmlParser
                        .getAttributeValue(i)));
            } else if (curAttr.equals("widthPercent")) {

                currentLineStyle.setWidthPercent(Float.parseFloat(xmlParser
                        .getAttributeValue(i)));
            } else if (curAttr.equals("keyCase")) {
                currentLineStyle.setKeyCase(Integer.parseInt(xmlParser
                        .getAttributeValue(i)));
            } else if (curAttr.equals("background")) {
                // Parsed as a decimal integer, so a value such as #FF0000 throws
                // NumberFormatException.
                currentLineStyle.setBackground(Integer.parseInt(xmlParser
                        .getAttributeValue(i)));
            }else if ((currentLineStyle instanceof BottomDecoraion || currentLineStyle instanceof TopDecoration) && curAttr.equals("text")) {

                // The text attribute is honoured only on the two decoration kinds; on other line
                // styles it falls through and is ignored.
                if (currentLineStyle instanceof BottomDecoraion) {
                    ((BottomDecoraion)currentLineStyle).setText(xmlParser.getAttributeValue(i));
                }else {
                    ((TopDecoration)currentLineStyle).setText(xmlParser.getAttributeValue(i));
                }
            }
        }
    }

    /**
     * After xml file parsing is complete, return the parsed text styles
     *
     * @return the parsed text styles
     */
    public TextStyles getTextStyles() {
        // Null if no textStyles element was parsed.
        return mTextStyles;
    }

    /**
     * Does nothing, so closing an element neither clears currTextStyle nor currentLineStyle, and
     * the text gathered in currentValue is not used here.
     */
    @Override
    public void endElement(String localName, XmlPullParser xmlParser) {

    }

}
