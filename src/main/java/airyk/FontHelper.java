/*
 * Applies fonts from the app's assets and text colors to text views. Typefaces are loaded once per
 * asset path and cached; a null or missing font leaves the view's typeface as it is.
 */
package airyk;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {

    private static FontHelper instance;
    private final Context context;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private FontHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FontHelper getInstance(Context context) {
        if (instance == null)
            instance = new FontHelper(context);
        return instance;
    }

    private synchronized Typeface getTypeface(String fontPath) {
        if (fontPath == null)
            return null;
        if (!typefaces.containsKey(fontPath)) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                typeface = null;
            }
            typefaces.put(fontPath, typeface);
        }
        return typefaces.get(fontPath);
    }

    public void setTypeface(String fontPath, TextView textView) {
        Typeface typeface = getTypeface(fontPath);
        if (typeface != null && textView != null)
            textView.setTypeface(typeface);
    }

    public void setTextColor(int color, TextView textView) {
        if (textView != null)
            textView.setTextColor(color);
    }

    /**
     * With hint true the color goes to the hint, otherwise to the typed text.
     */
    public void setTextColor(int color, EditText editText, boolean hint) {
        if (editText == null)
            return;
        if (hint)
            editText.setHintTextColor(color);
        else
            editText.setTextColor(color);
    }
}
