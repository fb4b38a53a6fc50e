/*
 * An Android view that draws StyleGenerator output in a square: it forwards text, style, font and
 * colour settings to its own generator and redraws after text or style changes.
 */
package com.solvivo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivo.model.TextStyle;

import java.util.HashMap;

public class StyleGeneratorView extends RelativeLayout {

    StyleGenerator styleGenerator;
    private Context mContext;

    public StyleGeneratorView(Context context) {
        super(context);
        init(context);
    }
    public StyleGeneratorView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }
    public StyleGeneratorView(Context context, AttributeSet attrs, int style){
        super(context,attrs,style);
        init(context);
    }
    /**
     * Both sides become the smaller measured side, so the drawing area is square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    /**
     * setWillNotDraw(false) is needed because a RelativeLayout skips onDraw by default.
     */
    private void init(Context context){
        mContext = context;
        setWillNotDraw(false);
        styleGenerator = new StyleGenerator();
        styleGenerator.init();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Applies the same range checks as the generator to the shared textStyles, then redraws
     * through setCurrentTextStyle.
     */
    public  void setCurrentTextStyleByIndex(int position) {
        if(styleGenerator.textStyles==null)return;
        if(styleGenerator.textStyles.getTextStyle()==null||styleGenerator.textStyles.getTextStyle().size()==0||position>=styleGenerator.textStyles.getTextStyle().size()||position<0)return;
        setCurrentTextStyle(styleGenerator.textStyles.getTextStyle().get(position));
    }

    public  void setText(String text) {
        styleGenerator.setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /***** drawing all lines of the current style over the canvas ****/
        styleGenerator.drawToCanvas(canvas);
    }

    public void setCurrentTextStyle(TextStyle currentTextStyle) {
        styleGenerator.setCurrentTextStyle(currentTextStyle, getContext());
        invalidate();
    }

    /**
     * No redraw here; the fonts take effect at the next draw.
     */
    public void setTypefaceHashMap(HashMap<String,Typeface> typefaceHashMap) {
        styleGenerator.setTypefaceHashMap(typefaceHashMap);
    }

    public Object getLineBreakMode() {
        return styleGenerator.getLineBreakMode();
    }

    /**
     * Neither loading styles nor changing the break mode redraws the view; setText or a style
     * change does.
     */
    public void loadTextStyles(String textStylesDoc) {
        styleGenerator.loadTextStyles(textStylesDoc,getContext());
    }


    public void setLineBreakMode(String s) {
        styleGenerator.setLineBreakMode(s);
    }

    public int getIndexOfCurrentTextStyle() {
        return styleGenerator.getIndexOfCurrentTextStyle();
    }

    /**
     * The new colour shows only at the next redraw.
     */
    public void setColor(int color) {
        if(this.styleGenerator!=null)
        this.styleGenerator.setColor(color);
    }
}
