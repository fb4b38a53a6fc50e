/*
 * Lays out multi-line text inside a square region of a canvas using a parsed set of text styles,
 * sizing every line so it fills a computed drawing width. Styles are parsed from an XML document
 * into the static textStyles, and one TextStyle becomes current. setText wraps the text with that
 * style's decorations and may re-break it into lines. drawToCanvas first measures the block with
 * calculateHeight, which applies the same per-line styling steps used for drawing, shrinking the
 * width until the block fits the canvas height; it then draws each line and an optional tinted
 * nine-patch background. Layout state lives in shared fields (rect, spaceForNewLine,
 * lineStyleCount, reverse, currentLineStyle), so each pass resets it before running.
 */
package com.solvivo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.graphics.drawable.NinePatchDrawable;

import com.solvivo.model.LineStyle;
import com.solvivo.model.TextStyle;
import com.solvivo.model.TextStyles;
import com.solvivo.parser.StylesParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class StyleGenerator {


    /**
     * Maps the font names used by line styles to Typefaces; static, so every StyleGenerator
     * instance reads the same map.
     */
    static HashMap<String, Typeface> typefaceHashMap;
    /**
     * Chosen per line by calculateHeightForCurrentLine and read afterwards for full width,
     * background, underline and case.
     */
    LineStyle currentLineStyle;

    ArrayList<Typeface> typefaces;
    ArrayList<String> typefacesNames;

    public float drawingWidth;
    public float drawingHeight;
    /**
     * Static, so every instance shares one current style, including the instance method
     * setCurrentTextStyle(TextStyle, Context) that writes through this.
     */
    static TextStyle currentTextStyle;
    private int color = Color.BLACK;
    private String text = "Ovo je neki \njako cudan\n i glup text\nali ce posluziti za test";
    /**
     * Longest line by character count; setPaintForCenterAlignment sizes text so this line fills
     * the drawing width.
     */
    String biggestLine;
    /**
     * Bounds for the nine-patch background, computed in drawToCanvas from the final drawing size.
     */
    int expectedImageWidth;
    int expectedImageHeight;
    Typeface mTypeface;
    Paint paint;
    NinePatchDrawable drawable;
    int maxRect;
    /**
     * Scratch bounds reused by every getTextBounds call; drawing reads whatever the last sizing
     * step left here for baseline and line height.
     */
    Rect rect = new Rect();
    /**
     * Used by background mode 2 so the glyphs are combined with the filled bar under them by
     * Porter-Duff XOR instead of being painted on top.
     */
    Xfermode xor = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    static TextStyles textStyles;
    /**
     * Cached colour components; drawToCanvas compares them with the current colour and rebuilds
     * the background filter only when they differ.
     */
    private int red = (getColor() & 0xff0000) / 0xffff;
    private int green = (getColor() & 0xff00) / 0xff;
    private int blue = (getColor() & 0xff);

    /**
     * Running vertical offset of the next line; at the end of calculateHeight it holds the whole
     * block height.
     */
    float spaceForNewLine = 0f;
    /**
     * Index into the current style's lineStyles; reverse is the step direction for loop mode 2.
     */
    int lineStyleCount = 0;
    int reverse = 1;

    /**
     * Must run before drawToCanvas, which returns early while paint is null; picks the first style
     * only if styles are loaded and none is chosen yet.
     */
    public void init() {
        paint = new Paint();
        paint.setColor(getColor());
        paint.setAntiAlias(true);
        if (textStyles != null && currentTextStyle == null) {
            currentTextStyle = textStyles.getTextStyle().get(0);
        }
    }

    /**
     * Decorations are added as separate first and last lines so calculateHeightForCurrentLine can
     * give them the decoration styles by line index; textStyles must already be loaded, since its
     * line break mode is read here.
     */
    public  void setText(String text) {

        if (currentTextStyle != null) {
            if (currentTextStyle.getTopDecoration() != null) {
                text = currentTextStyle.getTopDecoration().getText() + "\n" + text;
            }
            if (currentTextStyle.getBottomDecoration() != null) {
                text = text + "\n" + currentTextStyle.getBottomDecoration().getText();
            }
        }

        this.text = text;
        if(textStyles.getLineBreakMode().equals("1")){
            this.text = text.trim().replaceAll(" +", " ");
            // Words are split on single spaces after runs of spaces are collapsed; the divisor on
            // the next line is words/3 for fewer than 15 words (at least 1, so two words still
            // divide) and 5 otherwise, e.g. 9 words of 45 letters give 45/3 = 15 letters per line.
            String[] words = this.text.split(" ");
            // average number of letters per line, for at most 5 lines
            int denom = this.text.replace(" ","").length()/(words.length<15?Math.max(words.length/3,1):5);
            int currentlLength = 0;
            String tmp = "";
            for(int w = 0; w < words.length; w++){
                String word = words[w];
                tmp+=word;
                currentlLength+=word.length();
                if(w != words.length - 1) {
                        // A break follows a word once the line's letters exceed 70% of denom, e.g.
                        // denom 15 breaks after 11 letters; spaces are not counted, and nothing is
                        // appended after the last word.
                        if(currentlLength>denom*0.7){
                            tmp+="\n";
                            currentlLength = 0;
                        }
                        else {
                            tmp+=" ";
                        }

                }
            }
            this.text = tmp;
        }
        else this.text = text.trim().replaceAll(" +", " ");
    }
    /**
     * On a parse or IO error the trace is printed and the existing styles stay; on success the
     * first parsed style becomes current without loading its background drawable.
     */
    public void loadTextStyles(String textStylesDoc,Context context) {
        StylesParser parser = new StylesParser(context);
        try {
            parser.parseString(textStylesDoc);
            textStyles = parser.getTextStyles();

            if (textStyles != null && textStyles.getTextStyle() != null && textStyles.getTextStyle().size() > 0)
                currentTextStyle = textStyles.getTextStyle().get(0);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void drawToCanvas(Canvas canvas) {
        /***** drawing all lines of the current style over the canvas ****/

        if (currentTextStyle == null || text == null || paint == null) return;

        biggestLine = "";
        maxRect = 0;
        // Drawing width is 80% of the shorter canvas side less the fractional insets, e.g.
        // 1000x800 with insets 0.1 each gives 800*0.8*0.8 = 512.
        drawingWidth = Math.min(canvas.getWidth(),canvas.getHeight())*(1-(currentTextStyle.getInsetLeft()+currentTextStyle.getInsetRight()))*0.8f;
        // Line spacing is a fraction of the width, so it shrinks along with the text.
        float spaceBetweenLines = currentTextStyle.getLineSpace()*drawingWidth;
        String[]lines = text.split("\n");
        drawingHeight = calculateHeight(lines,spaceBetweenLines,drawingWidth);
        // Because text sizes scale with the width, every 5 px reduction re-measures all lines
        // until the block fits the height or the width is 5 px or less.
        while (drawingHeight>canvas.getHeight() && drawingWidth>5){
            drawingHeight = calculateHeight(lines,spaceBetweenLines,drawingWidth -= 5);
        }
        // The measuring pass left the paint, offset and style index changed, so they are reset
        // before drawing.
        paint.setColor(getColor());
        spaceForNewLine = 0f;

        lineStyleCount = 0;
        reverse = 1;
        // Image width is 1.25 times the drawing width, capped at the canvas width, e.g. 512 gives
        // 640.
        expectedImageWidth = (int) Math.min(drawingWidth*1.25f,canvas.getWidth());
        // calculateHeight adds a gap after the last line, so that gap is removed before the 1.3
        // factor; the result is at least half the canvas width and at most the canvas height.
        expectedImageHeight = (int) Math.min(Math.max((drawingHeight-spaceBetweenLines)*1.3f,canvas.getWidth()/2),canvas.getHeight());
        for (int i = 0;i<lines.length;i++) {
            // Same steps in the same order as calculateHeight, so each line gets the size that was
            // measured; the style is picked at the current index before the index advances.
            String line = calculateHeightForCurrentLine(i,lines,lineStyleCount);
            calculateNextLineStyleIndex();
            // Alignment 1 and unlisted values keep this centre position and the centre alignment
            // set next.
            float textX = canvas.getWidth()/2;
            setPaintForCenterAlignment(drawingWidth,line);
            if(currentLineStyle.isFullWidth()){
                textX = canvas.getWidth()/2;
                setPaintForFullScreenOrJustified(drawingWidth,line);

            }
            else {
                switch (currentTextStyle.getTextAlignment()) {
                    case 3:
                        textX = canvas.getWidth()/2;
                        setPaintForFullScreenOrJustified(drawingWidth,line);
                        break;
                    case 0:
                        textX = (canvas.getWidth()-drawingWidth)/2;
                        paint.setTextAlign(Paint.Align.LEFT);
                        break;
                    case 2:
                        textX = (canvas.getWidth()+drawingWidth)/2;
                        paint.setTextAlign(Paint.Align.RIGHT);
                        break;
                }
            }

            //draw in canvas
            canvas.save();
            // Each line rotates about the canvas centre between save and restore, so the rotation
            // does not build up from line to line.
            canvas.rotate(currentTextStyle.getAngle(),canvas.getWidth()/2,canvas.getHeight()/2);

            // Background values other than 1 and 2 draw nothing for the line, yet the offset below
            // still advances.
            switch (currentLineStyle.getBackground()){
                case 1:
                    // rect.top is the negative ascent of the line, so adding its size moves the
                    // baseline down from the block top by the text height.
                    float textY  = (canvas.getHeight()-drawingHeight)/2+Math.abs(rect.top)+spaceForNewLine;
                    canvas.drawText(line, textX, textY, paint);
                    if(currentLineStyle.isUnderline()){
                        // The underline is a seventh of the text size thick and spans the full
                        // drawing width just below the baseline.
                        paint.setStrokeWidth(paint.getTextSize()/7);
                        canvas.drawLine((canvas.getWidth()-drawingWidth)/2,textY+paint.getStrokeWidth()*0.75f,(canvas.getWidth()+drawingWidth)/2,textY+paint.getStrokeWidth()*0.75f,paint);
                    }
                    break;

                case 2:
                    float left = (canvas.getWidth()-drawingWidth)/2;
                    float top = (canvas.getHeight()-drawingHeight)/2+spaceForNewLine;
                    // Scaling the coordinates by 0.99 and 1.01 makes the bar slightly larger than
                    // the line; the image width is then reset to the bar width plus 5%.
                    canvas.drawRect(left*0.99f, top*0.99f, left*1.01f+drawingWidth, top*1.01f+rect.height(), paint);
                    expectedImageWidth = (int) (1.05f*((left*1.01f+drawingWidth)-left*0.99f));
                    paint.setXfermode(xor);
                    paint.setDither(false);
                    paint.setAntiAlias(true);
                    canvas.drawText(line, textX, (canvas.getHeight()-drawingHeight)/2+Math.abs(rect.top)+spaceForNewLine,paint);
                    paint.setXfermode(null);
                    break;
            }
            canvas.restore();
            // Advances by 110% of the line's bound height plus the gap, matching calculateHeight.
            spaceForNewLine += Math.abs(rect.height()*1.1f)+spaceBetweenLines;
            // Clears size, alignment, typeface and transfer mode so the next line is sized from
            // the default text size.
            resetPaint();
        }

        // The background is drawn after the text, centred on the canvas and raised 7 px.
        if (drawable!=null) {
            int currentIconNewWidth = this.expectedImageWidth;
            int currentIconNewHeight = this.expectedImageHeight;
            int left = (canvas.getWidth()  - this.expectedImageWidth) / 2;
            int top = (canvas.getHeight() - this.expectedImageHeight)/2-7;

            drawable.setBounds(new Rect(left, top, left + currentIconNewWidth, top + currentIconNewHeight));
            // The matrix keeps only the source alpha and puts the cached values in the colour
            // channels, so the nine-patch becomes one flat colour in the shape of its alpha.
            if(this.red!=(getColor() & 0xff0000) / 0xffff || this.green!=(getColor() & 0xff00) / 0xff || this.blue!=(getColor() & 0xff)) {
                this.red = (getColor() & 0xff0000) / 0xffff;
                this.green = (getColor() & 0xff00) / 0xff;
                this.blue = (getColor() & 0xff);
                float[] mat =new float[]{
                        0, 0, 0, 0, red,
                        0, 0, 0, 0, green,
                        0, 0, 0, 0, blue,
                        0, 0, 0, 1, 0,
                };
                ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(mat);
                drawable.setColorFilter(colorMatrixFilter);
            }
            drawable.draw(canvas);
        }

    }

    private String calculateHeightForCurrentLine(int i, String [] lines,int lineStyleIndex) {

        if (i == 0&&currentTextStyle.getTopDecoration()!=null) {
            currentLineStyle = currentTextStyle.getTopDecoration();
            mTypeface = getTypefaceHashMap().get(currentTextStyle.getTopDecoration().getFont());
        }
        else if ((i == 0&&currentTextStyle.getFirstLineStyle()!=null)||(i==1&&currentTextStyle.getTopDecoration()!=null&&currentTextStyle.getFirstLineStyle()!=null)) {
            currentLineStyle = currentTextStyle.getFirstLineStyle();
            mTypeface = getTypefaceHashMap().get(currentTextStyle.getFirstLineStyle().getFont());
        }
        else if(i == lines.length-1&&currentTextStyle.getBottomDecoration()!=null){
            currentLineStyle = currentTextStyle.getBottomDecoration();
            mTypeface = getTypefaceHashMap().get(currentTextStyle.getBottomDecoration().getFont());
        }
        else if ((i == lines.length - 1&&currentTextStyle.getLastLineStyle()!=null)||((i == lines.length - 2)&&currentTextStyle.getBottomDecoration()!=null)&&currentTextStyle.getLastLineStyle()!=null) {
            currentLineStyle = currentTextStyle.getLastLineStyle();

            mTypeface = getTypefaceHashMap().get(currentTextStyle.getLastLineStyle().getFont());
        }
        else if(currentTextStyle.getLineStyles().size()>lineStyleIndex){
            currentLineStyle = currentTextStyle.getLineStyles().get(lineStyleIndex);
            mTypeface = getTypefaceHashMap().get(currentTextStyle.getLineStyles().get(lineStyleIndex).getFont());
        }

        if(mTypeface!=null) paint.setTypeface(mTypeface);
        String line = lines[i];
        // Case 2 upper-cases and case 3 lower-cases; other values keep the text, and rect gets the
        // bounds of the result.
        switch (currentLineStyle.getKeyCase()){
            case 1:
                break;
            case 2:
                line = lines[i].toUpperCase();
                break;
            case 3:
                line = lines[i].toLowerCase();
                break;
        }
        paint.getTextBounds(line, 0, line.length(), rect);
        return line;
    }


    /**
     * Runs the drawing steps without drawing and returns the total height, including a gap after
     * the last line; biggestLine only ever grows across calls within one drawToCanvas.
     */
    private float calculateHeight(String[] lines, float spaceBetweenLines,float textWidth) {
        spaceForNewLine = 0f;
        lineStyleCount = 0;
        reverse = 1;
        for(String line:lines){
            if(biggestLine.length()<line.length()){
                biggestLine = line;
            }
        }
        for (int i = 0;i<lines.length;i++) {
            String line = calculateHeightForCurrentLine(i,lines,lineStyleCount);
            calculateNextLineStyleIndex();
            setPaintForCenterAlignment(textWidth,line);
            if(currentLineStyle.isFullWidth()){
                setPaintForFullScreenOrJustified(textWidth,line);
            }
            else {
                switch (currentTextStyle.getTextAlignment()) {
                    case 3:
                        setPaintForFullScreenOrJustified(textWidth,line);
                        break;
                    case 0:
                        paint.setTextAlign(Paint.Align.LEFT);
                        break;
                    case 2:
                        paint.setTextAlign(Paint.Align.RIGHT);
                        break;
                }
            }
            //get text bounds
            paint.getTextBounds(line, 0, line.length(), rect);
            spaceForNewLine += Math.abs(rect.height()*1.1f)+spaceBetweenLines;
            resetPaint();
        }
        return spaceForNewLine;
    }

    private void setPaintForFullScreenOrJustified(float textWidth,String line) {
        paint.setTextAlign(Paint.Align.CENTER);
        setSizeForJustified(textWidth,line);
        paint.getTextBounds(line, 0, line.length(), rect);
    }

    private void setSizeForJustified(float textWidth,String line) {
            // Relies on rect holding the line's bounds; the second factor is the smaller one for
            // lines under 5 characters, e.g. "AB" 100 px wide at size 40 with width 500 gives
            // min(5, 2) and size 40*2-1 = 79.
            paint.setTextSize(paint.getTextSize()*Math.min((textWidth/rect.width()),(textWidth/(rect.width()*5)*line.length()))-1);
    }

    /**
     * Scales so the longest line fills the width, e.g. 200 px at size 20 and width 500 gives
     * 20*2.5-1 = 49, then shrinks this line by 0.5 until it fits; an empty longest line leaves the
     * size unchanged.
     */
    private void setPaintForCenterAlignment(float textWidth,String line) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(biggestLine, 0, biggestLine.length(), rect);
        if(rect.width()>0)
        {
            paint.setTextSize(paint.getTextSize()*(textWidth/rect.width())-1);
            paint.getTextBounds(line, 0, line.length(), rect);
            while (rect.width()>textWidth){
                paint.setTextSize(paint.getTextSize()-0.5f);
                paint.getTextBounds(line, 0, line.length(), rect);
            }
        }
    }
    private void resetPaint() {
        paint.reset();
        paint.setColor(getColor());
        paint.setAntiAlias(true);
    }

    /**
     * Mode 1 cycles 0,1,2,0 for three styles; mode 2 goes 0,1,2,1,0,1; mode 3 picks at random;
     * other modes keep the index.
     */
    private void calculateNextLineStyleIndex() {
        switch (currentTextStyle.getLineStyleLoopMode()){
            case 1:
                lineStyleCount = (lineStyleCount+1)%currentTextStyle.getLineStyles().size();
                break;
            case 2:
                // walk back and forth through the line styles
                if ((lineStyleCount+1)==currentTextStyle.getLineStyles().size()) {
                    reverse = -1;
                } else if (lineStyleCount==0) {
                    reverse = 1;
                }
                lineStyleCount = (lineStyleCount+reverse)%currentTextStyle.getLineStyles().size();
                break;
            case 3:
                lineStyleCount = new Random().nextInt(currentTextStyle.getLineStyles().size());
                break;
        }
    }

    public HashMap<String,Typeface> getTypefaceHashMap() {
        return typefaceHashMap;
    }

    public void setTypefaceHashMap(HashMap<String,Typeface> typefaceHashMap) {
        StyleGenerator.typefaceHashMap = typefaceHashMap;
    }

    public ArrayList<String> getTypefacesNames() {
        return typefacesNames;
    }

    public void setTypefacesNames(ArrayList<String> typefacesNames) {
        this.typefacesNames = typefacesNames;
    }

    public ArrayList<Typeface> getTypefaces() {
        return typefaces;
    }

    public void setTypefaces(ArrayList<Typeface> typefaces) {
        this.typefaces = typefaces;
    }

    public TextStyle getCurrentTextStyle() { return currentTextStyle; }

    /**
     * Only sets the shared style; unlike the instance overload it leaves the background drawable
     * as it was.
     */
    public static void setCurrentTextStyle(TextStyle currentTextStyle) {
        StyleGenerator.currentTextStyle = currentTextStyle;
    }

    /**
     * The background name up to its first dot is looked up as a drawable in the app package and
     * tinted with the current colour; a null or empty name removes the background.
     */
    public void setCurrentTextStyle(TextStyle currentTextStyle,Context context) {
        this.currentTextStyle = currentTextStyle;
        if(this.currentTextStyle.getBackground()!=null&&!this.currentTextStyle.getBackground().equals("")){
            int id = context.getResources().getIdentifier((currentTextStyle.getBackground().split("\\.")[0]), "drawable", context.getPackageName());
            drawable = (NinePatchDrawable) context.getResources().getDrawable(id);
            float[] mat =new float[]{
                    0, 0, 0, 0, (getColor() & 0xff0000) / 0xffff,
                    0, 0, 0, 0, (getColor() & 0xff00) / 0xff,
                    0, 0, 0, 0, (getColor() & 0xff),
                    0, 0, 0, 1, 0,
            };
            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(mat);
            drawable.setColorFilter(colorMatrixFilter);
        }
        else drawable = null;

    }

    public String getText() { return text; }

    /**
     * Both line break accessors require textStyles to be loaded.
     */
    public void setLineBreakMode(String mode) {
        textStyles.setLineBreakMode(mode);
    }
    public String getLineBreakMode() {
        return textStyles.getLineBreakMode();
    }

    public static TextStyles getTextStyles() {
        return textStyles;
    }

    public static void setTextStyles(TextStyles textStyles) {
        StyleGenerator.textStyles = textStyles;
    }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    /**
     * Ignores the call when no styles are loaded or the position is out of range.
     */
    public void setCurrentTextStyleByIndex(int position, Context mContext) {
        if (textStyles == null) return;
        if (textStyles.getTextStyle() == null || textStyles.getTextStyle().size() == 0 || position >= textStyles.getTextStyle().size() || position < 0)
            return;
        setCurrentTextStyle(textStyles.getTextStyle().get(position), mContext);
    }

    /**
     * Returns 0 when nothing is loaded, and -1 from indexOf if the current style is not in the
     * loaded list.
     */
    public int getIndexOfCurrentTextStyle() {
        if(currentTextStyle == null || textStyles == null)return 0;
        return textStyles.getTextStyle().indexOf(currentTextStyle);
    }


}
