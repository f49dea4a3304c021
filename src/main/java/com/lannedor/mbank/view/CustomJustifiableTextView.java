/*
 * A text view that draws its own text instead of using the framework layout. It splits the text
 * into paragraphs on newlines, breaks each paragraph greedily into lines of space-separated words
 * by measured width, and draws each word at an explicit x so that full lines are justified by
 * stretching the gaps. Styled attributes set the spacing, direction, alignment, first-line indent
 * and whether onMeasure computes the height itself. Any text set passes through
 * PersianText.getText in onTextChanged. tokenize is shared by drawing and by the line-count
 * methods used for height, so both use the same line breaks.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.persiantext.PersianText;

import java.util.ArrayList;
import java.util.List;

public class CustomJustifiableTextView extends AppCompatTextView {

    /**
     * Set while onTextChanged calls setText, so the nested callback does not convert the text a
     * second time.
     */
    private boolean internalTextChanging = false;
    /**
     * Multiplier of the text size that gives the distance between the baselines of consecutive
     * lines.
     */
    private float lineSpacing = 1.0f;
    /**
     * Extra gap after each paragraph, as a fraction of the text size.
     */
    private float paragraphSpacing = 0.0f;
    private float variableTextSize;
    /**
     * Fraction of the measured width used to indent the first line of the first paragraph. It
     * applies only when the value is strictly between 0 and 1.
     */
    private float fFirstLineIndent = 0.0f;
    private boolean rightToLeft = true;
    private int align = 2;//0 left;1 center;other right
    /**
     * When true, onMeasure computes the height from line and paragraph counts instead of calling
     * the superclass.
     */
    private boolean wrapHeight = false;

    private FontType fontType;

    /**
     * Pixels added to the height computed in wrapHeight mode.
     */
    private int extraHeight = 4;

    /**
     * Kept for the WindowManager lookup in getScreenSize.
     */
    private Context context;

    /**
     * This constructor skips init, so every field keeps its default and the extra paint flags are
     * not set.
     */
    public CustomJustifiableTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomJustifiableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public CustomJustifiableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Paints every line with the view's paint. x runs leftwards from the right edge when
     * rightToLeft is true, and rightwards from 0 otherwise. Each line advances y by lineSpacing
     * times the text size.
     */
    private void drawText(Canvas canvas) {
        float nX, nY;

        String[] aPrg = getText().toString().split("\n");
        List<List<WToken>> vecLns;
        int i, j, nWd, nWdT, nStrWd = 0, nSpcWd;
        float nSpc, nLnHt;

        // Usable width is the measured width minus 2px. tokenize uses the same width, so the lines
        // it breaks fit the gaps computed here.
        nWd = getMeasuredWidth() - 2;

        // The first baseline sits one text height below the top.
        nY = (int) getPaint().getTextSize();
        nLnHt = nY;
        nSpcWd = getTextWidth(" ");

        nX = rightToLeft ? nWd : 0;
        boolean bEnabled;

        for (i = 0; i < aPrg.length; i++) {
            // The indent is passed to tokenize only for the first paragraph, and only when
            // fFirstLineIndent is strictly between 0 and 1.
            bEnabled = false;
            if (fFirstLineIndent > 0 && fFirstLineIndent < 1)
                bEnabled = true;
            vecLns = tokenize(aPrg[i], i == 0 && bEnabled);
            if (vecLns != null) {
                for (j = 0; j < vecLns.size(); j++) {
                    // A line's last entry is the "total" token, holding the summed word widths
                    // plus any indent, not a word to draw.
                    nStrWd = (int) vecLns.get(j).get(
                            vecLns.get(j).size() - 1).width;
                    // Spreads the leftover width over the gaps between words. With n words the
                    // list holds n+1 entries, so there are size-2 gaps. For example, a width of
                    // 300, words totalling 240 and 4 words give (300-240)/3 = 20px per gap.
                    nSpc = (float) (nWd - nStrWd) / (vecLns
                            .get(j).size() - 2);
                    // The last line of a paragraph is not stretched. It uses the plain space
                    // width, and the alignment chooses where it starts.
                    if (j == vecLns.size() - 1) {// last line
                        nSpc = nSpcWd;

                        // Natural width of the last line: its words plus normal spaces.
                        nWdT = nStrWd + (int) (nSpc * (vecLns.get(j).size() - 2));
                        // Right-to-left drawing moves left from nX. With nWd 300 and nWdT 100,
                        // left alignment starts at 100 and ends at 0, centre starts at 200, and
                        // right keeps 300.
                        if (rightToLeft) {
                            if (align == 0)// aLeft
                                nX = nWdT;
                            else if (align == 1)//aCenter
                                nX = (nWdT + nWd) / 2;
                        } else {
                            // Left-to-right drawing moves right from nX. Right alignment starts at
                            // nWd-nWdT, centre at half that, and left keeps 0.
                            if (align == 2)// aRight
                                nX = nWd - nWdT;
                            else if (align == 1)// aCenter
                                nX = (nWd - nWdT) / 2;
                        }
                    }

                    // Shifts the first line's start inward by the indent fraction of the full
                    // measured width. tokenize has already counted this width as used.
                    if (j == 0 && i == 0 && bEnabled) {
                        if (rightToLeft)
                            nX -= fFirstLineIndent * getMeasuredWidth();
                        else
                            nX += fFirstLineIndent * getMeasuredWidth();
                    }

                    // Stops before the trailing "total" token. In right-to-left mode x steps left
                    // by the word's width before drawing, because drawText takes the left edge.
                    for (int k = 0; k < vecLns.get(j).size() - 1; k++) {
                        if (rightToLeft)
                            nX = nX - vecLns.get(j).get(k).width;
                        canvas.drawText(getStandardText(vecLns.get(j).get(k).text),
                                nX, nY, getPaint());
                        if (rightToLeft)
                            nX -= nSpc;
                        else
                            nX += vecLns.get(j).get(k).width + nSpc;
                    }
                    // Each line restarts at its direction's edge.
                    nX = rightToLeft ? nWd : 0;
                    nY += lineSpacing * nLnHt;
                }
            }
            // Paragraph spacing is added after every paragraph, including the last.
            nY += paragraphSpacing * nLnHt;
        }
    }

    /**
     * Returns the parent's measured height, or the screen height when there is no parent yet. init
     * uses it to size text as a fraction of this height.
     */
    private float getParentHeight() {
        if (getParent() != null) {
            View v = (View) getParent();
            return v.getMeasuredHeight();
        } else {
            PointF sc = getScreenSize();
            return sc.y;
        }
    }

    private PointF getScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width and height of the default display in pixels.
        return new PointF(display.getWidth(), display.getHeight());//deprecated

    }

    /**
     * Only in right-to-left mode, and only for words where isDigitOrEnglish finds none of its
     * character ranges, is the word passed through getTextForDraw. Everything else is drawn
     * unchanged.
     */
    private String getStandardText(String strTxt) {
        int nTp = isDigitOrEnglish(strTxt);
        if (nTp <= 0)
            if (rightToLeft)
                strTxt = PersianText.Instance.getTextForDraw(strTxt);
        return strTxt;
    }

    private int getTextWidth(String strTxt) {
        // The measured width minus 1, then truncated. For example, 12.6 becomes 11.
        return (int) (getPaint().measureText(strTxt) - 1.0f);
    }

    /**
     * Visits only the attributes actually present and dispatches on each one's raw index within
     * the styleable. bInv records changes that need a redraw, and the bNotify flags defer the font
     * and text updates until after the loop.
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomJustifiableTextView);
        boolean bInv = false;
        boolean bNotifyFont = false;
        boolean bNotifyText = false;
        // attribute indices within R.styleable.CustomJustifiableTextView
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            if (attr == 3) {
                // Index 3 is a FontType ordinal. It is applied once, after the loop.
                fontType = FontType.values()[a.getInt(attr, 0)];
                bNotifyFont = true;
            } else if (attr == 8) {
                // Index 8 is only stored, for getVariableTextSize.
                variableTextSize = a.getDimension(attr, 0);
            } else if (attr == 7) {
                if (!a.hasValue(attr))
                    continue;
                float ftV = a.getFloat(attr, 0);
                if (ftV > 0) {
                    // Index 7 sizes the text as a fraction of the parent or screen height. For
                    // example, 600px times 0.05 gives 30px. Values of 0 or below are ignored.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getParentHeight() * ftV);
                    bInv = true;
                }
            } else if (attr == 5) {
                if (!a.hasValue(attr))
                    continue;
                lineSpacing = a.getFloat(attr, 1.0f);
                bInv = true;
            } else if (attr == 6) {
                if (!a.hasValue(attr))
                    continue;
                paragraphSpacing = a.getFloat(attr, 0.0f);
                bInv = true;
            } else if (attr == 2) {
                if (a.hasValue(attr))
                    fFirstLineIndent = a.getFloat(attr, 0);
            } else if (attr == 4) {
                if (a.hasValue(attr)) {
                    rightToLeft = !a.getBoolean(attr, false); // attribute is inverted: true means left-to-right
                    bNotifyText = true;
                }
            } else if (attr == 0) {
                if (a.hasValue(attr)) {
                    // Case and surrounding spaces are ignored. Any value other than left or center
                    // means right alignment.
                    String str = a.getString(attr).trim().toLowerCase();
                    switch (str) {
                        case "left":
                            align = 0;
                            break;
                        case "center":
                            align = 1;
                            break;
                        default:
                            align = 2;
                            break;
                    }
                }
            } else if (attr == 9) {
                if (a.hasValue(attr)) {
                    wrapHeight = a.getBoolean(attr, false);
                }
            } else if (attr == 1) {
                if (a.hasValue(attr)) {
                    // Index 1 replaces the default of 4 extra pixels for wrapHeight mode.
                    extraHeight = (int) a.getInt(attr, 4);
                }
            }
        }
        // Releases the TypedArray after the loop and before the values are applied.
        a.recycle();
        if (bNotifyFont)
            setFontType(fontType);
        // Setting the text again runs onTextChanged, so the text is converted after a direction
        // attribute has been read.
        if (bNotifyText)
            setText(getText());
        // Redraws only when a size or spacing attribute changed and the font was not reapplied.
        if (!bNotifyFont && bInv)
            invalidate();
        // Adds the subpixel, anti-alias and kerning flags to whatever flags the paint already has.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    }

    /**
     * Scans the trimmed string and reports only the first character that falls in a known range.
     * It returns 1 for 0x660–0x669, 2 for '0'–'9', 3 for 'A'–'Z', 4 for 'a'–'z', and 0 when no
     * character matches. For example, "ab1" gives 4.
     */
    private int isDigitOrEnglish(String alert) {

        alert = alert.trim();
        for (int i = 0; i < alert.length(); ++i) {
            if (alert.charAt(i) >= 0x660 && alert.charAt(i) <= 0x669)
                return 1;
            else if (alert.charAt(i) >= 0x30 && alert.charAt(i) <= 0x39)
                return 2;
            else if (alert.charAt(i) >= 0x41 && alert.charAt(i) <= 0x5A)
                return 3;
            else if (alert.charAt(i) >= 0x61 && alert.charAt(i) <= 0x7A)
                return 4;
        }
        return 0;
    }

    /**
     * Tokenize text according to the width of the text view
     */
    private List<List<WToken>> tokenize(String strText, boolean bIndent) {
        // Each inner list holds one line's words with their widths, followed by a "total" token
        // whose width is the sum of those word widths. On the first line, that sum also includes
        // the indent.
        List<List<WToken>> vec = new ArrayList<>();
        String[] strSplit = strText.split(" ");
        int i, nWd, nSpc, nTokWd, nRealWd;

        nRealWd = getMeasuredWidth() - 2;
        nSpc = getTextWidth(" ");

        // Only a string made solely of spaces splits into an empty array. The line-count callers
        // trim first, so they never receive null.
        if (strSplit.length == 0)
            return null;
        vec.add(new ArrayList<WToken>());
        i = 0;

        nWd = nRealWd;
        nTokWd = 0;
        if (bIndent) {
            // The indent shrinks the first line's capacity and is counted in its total, so
            // drawText's gap calculation treats that space as taken.
            nWd -= nWd * fFirstLineIndent;
            nTokWd += (int) (nRealWd * fFirstLineIndent);
        }
        for (String key : strSplit) {
            String k = key;
            nRealWd = getTextWidth(k);
            // Starts a new line when the word exceeds the remaining width and the current line
            // already has a word, so an overlong word still gets a line to itself. For example,
            // with a width of 100, a space of 5 and words of 40, 40 and 30: 100 becomes 55, then
            // 10, and 30 does not fit, so it wraps.
            if (nRealWd > nWd && vec.get(i).size() > 0) {
                vec.get(i).add(new WToken("total", nTokWd));
                vec.add(new ArrayList<WToken>());
                i = vec.size() - 1;
                nWd = getMeasuredWidth() - 2;
                nTokWd = 0;
            }
            vec.get(i).add(new WToken(k, nRealWd));
            // Remaining width is charged for the word plus one space.
            nWd = nWd - nRealWd - nSpc;
            nTokWd += nRealWd;
        }
        // Closes the final line with its total.
        vec.get(i).add(new WToken("total", nTokWd));
        return vec;
    }

    /**
     * Measures the whole text as one run. It does not account for line breaks.
     */
    public int getExactTextHeight() {
        Rect bounds = new Rect(); //this will contain the return value
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
        return bounds.bottom - bounds.top;
    }

    /**
     * Returns 0 for a paragraph index out of range. Paragraphs come from the trimmed text,
     * matching getParagraphCount.
     */
    public int getLineCount(int nPrg) {
        String[] vPrg = getText().toString().trim().split("\n");
        if (nPrg < 0 || nPrg >= vPrg.length)
            return 0;
        vPrg[nPrg] = vPrg[nPrg].trim();
        return tokenize(vPrg[nPrg], false).size();
    }

    public int getParagraphCount() {
        String[] vPrg = getText().toString().trim().split("\n");
        return vPrg.length;
    }

    /**
     * Sums the line counts of all trimmed paragraphs. onMeasure uses this total for wrapHeight.
     */
    public int getTotalLineCount() {
        int nCnt = 0;
        String[] vPrg = getText().toString().trim().split("\n");

        for (String aPrg : vPrg) {
            nCnt += tokenize(aPrg.trim(), false).size();
        }
        return nCnt;
    }

    /**
     * Holds the stored value only. Nothing in this class applies it.
     */
    public float getVariableTextSize() {
        return variableTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The layout editor uses the normal TextView drawing. At runtime the paint colour is
        // synced first, because drawText paints with getPaint() directly.
        if (isInEditMode())
            super.onDraw(canvas);
        else {
            getPaint().setColor(getCurrentTextColor());
            drawText(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!wrapHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, 0);

        // Height is text size × lineSpacing × lines + (paragraphs−1) × text size ×
        // paragraphSpacing + extraHeight. For example, 20px × 1.5 × 4 + 1 × 20 × 0.5 + 4 = 134.
        // Line counts use getMeasuredWidth(), which already holds this pass's width at this
        // point.
        int geh = (int) (getPaint().getTextSize() * lineSpacing * getTotalLineCount() + (getParagraphCount() - 1) * getPaint().getTextSize() * paragraphSpacing) + extraHeight;
        setMeasuredDimension(width, geh);
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
                              int lengthBefore, int lengthAfter) {
        // setText below fires this callback again. The flag makes that nested call only pass
        // through to super.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!internalTextChanging) {
            internalTextChanging = true;
            setText(PersianText.Instance.getText(text.toString()));
            invalidate();
            internalTextChanging = false;
        }
    }

    /**
     * Uses the same mapping as the align attribute, but without trimming. It does not invalidate,
     * so the change shows on the next draw.
     */
    public void setAlign(String aln) {
        if (aln.equalsIgnoreCase("left"))
            align = 0;
        else if (aln.equalsIgnoreCase("center"))
            align = 1;
        else
            align = 2;
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public void setFontType(FontType fnType) {
        setTypeface(MBankApplication.getTypeFace(fnType));
    }

    /**
     * Only the drawing direction changes. The text is not converted again.
     */
    public void setLeftToRight() {
        this.rightToLeft = false;
        invalidate();
    }

    public void setRightToLeft() {
        this.rightToLeft = true;
        invalidate();
    }

    public void setVariableTextSize(float variableTextSize) {
        this.variableTextSize = variableTextSize;
    }

    /**
     * Does not request a layout. The new mode applies on the next measure pass.
     */
    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }

    /**
     * One word and its measured width, or a line's "total" marker holding the summed width.
     */
    public class WToken {
        public String text;
        public int width;

        public WToken(String text, int width) {
            this.text = text;
            this.width = width;
        }

    }

}
