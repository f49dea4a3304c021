/*
 * A custom numeric keypad for a password field and optional CVV2, month and year fields, drawn
 * from the keyboard layout into this FrameLayout. Each field's focus and click listeners highlight
 * that field, dim the other three and record it in activeField. The on-screen digit keys all route
 * to one onClick, which edits whichever field activeField names. Once a field's text passes a set
 * length, onClick moves focus in the order password, CVV2, month, year, and each move fires the
 * next field's focus listener. Public methods show, hide or unlock the fields, preset their text,
 * or turn off the automatic scrolling.
 */
package com.telnono.lib.mpl.view.customView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telnono.lib.mpl.R;
import com.telnono.lib.mpl.view.ScrollContainer;

import java.util.ArrayList;

/**
 * Also serves as the click listener for every keypad key, so all key presses meet in the single
 * onClick below.
 */
public class KeyboardView extends FrameLayout implements View.OnClickListener {

    /**
     * Looked up in initViews but not otherwise read in this class.
     */
    private LinearLayout contentLayout;
    /**
     * Shown and hidden along with the CVV2, month and year fields by showFields and hideFields.
     */
    private TextView separatorView;
    /**
     * Public so callers can reach these views directly; this class only looks them up.
     */
    public TextView hbtView;
    public RelativeLayout harimButton;
    /**
     * Set only in initViews after inflation, so they are null until a constructor has run.
     */
    public EditText monthField, passwordField, cvv2Field, yearField;
    /**
     * The grid of keypad keys; enableFields sets it to GONE.
     */
    private TableLayout keyboardTable;
    /**
     * Not read anywhere in this class.
     */
    private int defaultDelay = 700;
    /**
     * True by default, so selecting a field scrolls the shared scroll view to its bottom;
     * setKeyboardForCTC turns this off and nothing here turns it back on.
     */
    private boolean standardKeyboard = true;
    // 1 = password, 2 = CVV2, 3 = year, 4 = month
    private int activeField = 0;
    /**
     * Maps each key position to the digit it shows and types; both the key labels and the appended
     * text read from this list, so they always agree.
     */
    private ArrayList<Integer> digits = new ArrayList<>();

    /**
     * Every constructor inflates the layout into this view before calling initViews, because
     * initViews finds its child views by id and would get null without them.
     */
    public KeyboardView(Context context) {
        super(context);
        inflate(getContext(), R.layout.keyboard, this);
        initViews();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.keyboard, this);
        initViews();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.keyboard, this);
        initViews();
    }

    /**
     * Fills the digit table, looks up the child views, attaches the listeners and labels the keys;
     * each constructor runs it once.
     */
    private void initViews() {
        // Filled in order, so index n holds the digit n and key n types n.
        digits.add(0);
        digits.add(1);
        digits.add(2);
        digits.add(3);
        digits.add(4);
        digits.add(5);
        digits.add(6);
        digits.add(7);
        digits.add(8);
        digits.add(9);
        // Each cast assumes the layout gives that id to a view of that type; a different type
        // would throw ClassCastException here.
        passwordField = (EditText) findViewById(R.id.password_field);
        keyboardTable = (TableLayout) findViewById(R.id.keyboard);
        cvv2Field = (EditText) findViewById(R.id.cvv2_field);
        yearField = (EditText) findViewById(R.id.year_field);
        monthField = (EditText) findViewById(R.id.month_field);
        separatorView = (TextView) findViewById(R.id.seprator);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        harimButton = (RelativeLayout) findViewById(R.id.harimBtn);
        hbtView = (TextView) findViewById(R.id.hbt);
        // Turns off long-press on the CVV2, year and month fields; the password field keeps its
        // default long-click behaviour.
        cvv2Field.setLongClickable(false);
        yearField.setLongClickable(false);
        monthField.setLongClickable(false);
        // Focus and click listeners on each field do the same work, so a field becomes active
        // whether it gets focus from a tap or from requestFocus in onClick.
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The other three fields get the plain color for both hint and text.
                cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                yearField.setHintTextColor(Color.parseColor("#616161"));
                monthField.setHintTextColor(Color.parseColor("#616161"));

                cvv2Field.setTextColor(Color.parseColor("#616161"));
                yearField.setTextColor(Color.parseColor("#616161"));
                monthField.setTextColor(Color.parseColor("#616161"));

                // The selected field gets the highlight color for hint and text.
                passwordField.setHintTextColor(Color.parseColor("#039BE5"));
                passwordField.setTextColor(Color.parseColor("#039BE5"));

                // This value picks the password branch in onClick.
                activeField = 1;
                // The hasFocus argument is not read, so this block runs on every focus change of
                // this field, both gaining and losing.
                if (standardKeyboard) {
                    // Posting lets the scroll run after the current UI work, such as a layout
                    // change on focus, has finished; scrollTo with the view's bottom edge as y
                    // scrolls as far down as the content allows.
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // A tap on a field that already has focus fires no focus change, so the click listener
        // repeats the work to reselect it.
        passwordField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                yearField.setHintTextColor(Color.parseColor("#616161"));
                monthField.setHintTextColor(Color.parseColor("#616161"));

                cvv2Field.setTextColor(Color.parseColor("#616161"));
                yearField.setTextColor(Color.parseColor("#616161"));
                monthField.setTextColor(Color.parseColor("#616161"));

                passwordField.setHintTextColor(Color.parseColor("#039BE5"));
                passwordField.setTextColor(Color.parseColor("#039BE5"));

                activeField = 1;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Same steps as the password listeners, but CVV2 becomes the highlighted field and
        // activeField becomes 2.
        cvv2Field.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                passwordField.setHintTextColor(Color.parseColor("#616161"));
                yearField.setHintTextColor(Color.parseColor("#616161"));
                monthField.setHintTextColor(Color.parseColor("#616161"));

                passwordField.setTextColor(Color.parseColor("#616161"));
                yearField.setTextColor(Color.parseColor("#616161"));
                monthField.setTextColor(Color.parseColor("#616161"));

                cvv2Field.setHintTextColor(Color.parseColor("#039BE5"));
                cvv2Field.setTextColor(Color.parseColor("#039BE5"));

                activeField = 2;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Reselects CVV2 on a tap when it already has focus.
        cvv2Field.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                passwordField.setHintTextColor(Color.parseColor("#616161"));
                yearField.setHintTextColor(Color.parseColor("#616161"));
                monthField.setHintTextColor(Color.parseColor("#616161"));

                passwordField.setTextColor(Color.parseColor("#616161"));
                yearField.setTextColor(Color.parseColor("#616161"));
                monthField.setTextColor(Color.parseColor("#616161"));

                cvv2Field.setHintTextColor(Color.parseColor("#039BE5"));
                cvv2Field.setTextColor(Color.parseColor("#039BE5"));

                activeField = 2;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Highlights the year field and sets activeField to 3.
        yearField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                passwordField.setHintTextColor(Color.parseColor("#616161"));
                cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                monthField.setHintTextColor(Color.parseColor("#616161"));

                passwordField.setTextColor(Color.parseColor("#616161"));
                cvv2Field.setTextColor(Color.parseColor("#616161"));
                monthField.setTextColor(Color.parseColor("#616161"));

                yearField.setHintTextColor(Color.parseColor("#039BE5"));
                yearField.setTextColor(Color.parseColor("#039BE5"));

                activeField = 3;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Reselects the year field on a tap when it already has focus.
        yearField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                passwordField.setHintTextColor(Color.parseColor("#616161"));
                cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                monthField.setHintTextColor(Color.parseColor("#616161"));

                passwordField.setTextColor(Color.parseColor("#616161"));
                cvv2Field.setTextColor(Color.parseColor("#616161"));
                monthField.setTextColor(Color.parseColor("#616161"));

                yearField.setHintTextColor(Color.parseColor("#039BE5"));
                yearField.setTextColor(Color.parseColor("#039BE5"));

                activeField = 3;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Highlights the month field and sets activeField to 4.
        monthField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                passwordField.setHintTextColor(Color.parseColor("#616161"));
                yearField.setHintTextColor(Color.parseColor("#616161"));
                cvv2Field.setHintTextColor(Color.parseColor("#616161"));

                passwordField.setTextColor(Color.parseColor("#616161"));
                cvv2Field.setTextColor(Color.parseColor("#616161"));
                yearField.setTextColor(Color.parseColor("#616161"));

                monthField.setHintTextColor(Color.parseColor("#039BE5"));
                monthField.setTextColor(Color.parseColor("#039BE5"));

                activeField = 4;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Reselects the month field on a tap when it already has focus.
        monthField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                passwordField.setHintTextColor(Color.parseColor("#616161"));
                yearField.setHintTextColor(Color.parseColor("#616161"));
                cvv2Field.setHintTextColor(Color.parseColor("#616161"));

                passwordField.setTextColor(Color.parseColor("#616161"));
                cvv2Field.setTextColor(Color.parseColor("#616161"));
                yearField.setTextColor(Color.parseColor("#616161"));

                monthField.setHintTextColor(Color.parseColor("#039BE5"));
                monthField.setTextColor(Color.parseColor("#039BE5"));

                activeField = 4;
                if (standardKeyboard) {
                    ScrollContainer.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollContainer.scrollView.scrollTo(0, ScrollContainer.scrollView.getBottom());
                        }
                    });
                }
            }
        });

        // Each digit key gets this view as its listener and its label from digits, so what a key
        // shows is what it types.
        findViewById(R.id.t9_key_0).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_0)).setText(digits.get(0).toString());
        findViewById(R.id.t9_key_1).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_1)).setText(digits.get(1).toString());
        findViewById(R.id.t9_key_2).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_2)).setText(digits.get(2).toString());
        findViewById(R.id.t9_key_3).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_3)).setText(digits.get(3).toString());
        findViewById(R.id.t9_key_4).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_4)).setText(digits.get(4).toString());
        findViewById(R.id.t9_key_5).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_5)).setText(digits.get(5).toString());
        findViewById(R.id.t9_key_6).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_6)).setText(digits.get(6).toString());
        findViewById(R.id.t9_key_7).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_7)).setText(digits.get(7).toString());
        findViewById(R.id.t9_key_8).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_8)).setText(digits.get(8).toString());
        findViewById(R.id.t9_key_9).setOnClickListener(this);
        ((TextView) findViewById(R.id.t9_key_9)).setText(digits.get(9).toString());
        // Clear and backspace have no label set here and keep whatever the layout gives them.
        findViewById(R.id.t9_key_clear).setOnClickListener(this);
        findViewById(R.id.t9_key_backspace).setOnClickListener(this);
    }

    /**
     * Edits the field named by activeField according to the key's id, then for every field but the
     * year checks whether to move focus on.
     */
    @Override
    public void onClick(View v) {
        Editable str;
        // Cases 1 to 4 each follow the same pattern; any other value, such as the starting 0,
        // matches nothing and the press does nothing.
        switch (activeField) {
            case 1:
                // Keys append their digit to the end of the text, and no length limit is enforced
                // here.
                if (v.getId() == R.id.t9_key_0) {
                    passwordField.append(digits.get(0).toString());
                } else if (v.getId() == R.id.t9_key_1) {
                    passwordField.append(digits.get(1).toString());
                } else if (v.getId() == R.id.t9_key_2) {
                    passwordField.append(digits.get(2).toString());
                } else if (v.getId() == R.id.t9_key_3) {
                    passwordField.append(digits.get(3).toString());
                } else if (v.getId() == R.id.t9_key_4) {
                    passwordField.append(digits.get(4).toString());
                } else if (v.getId() == R.id.t9_key_5) {
                    passwordField.append(digits.get(5).toString());
                } else if (v.getId() == R.id.t9_key_6) {
                    passwordField.append(digits.get(6).toString());
                } else if (v.getId() == R.id.t9_key_7) {
                    passwordField.append(digits.get(7).toString());
                } else if (v.getId() == R.id.t9_key_8) {
                    passwordField.append(digits.get(8).toString());
                } else if (v.getId() == R.id.t9_key_9) {
                    passwordField.append(digits.get(9).toString());
                } else if (v.getId() == R.id.t9_key_clear) {
                    // Setting null text empties the field.
                    passwordField.setText(null);
                } else if (v.getId() == R.id.t9_key_backspace) {
                    // Backspace removes only the last character; on an empty field the length
                    // check makes it do nothing.
                    str = passwordField.getText();
                    int length = str.length();
                    if (length > 0) {
                        str.delete(length - 1, length);
                    }
                }
                // Only digit presses can move focus on. At 12 characters, typing one more digit
                // makes 13, which is more than 12, so focus goes to the CVV2 field and its
                // listener sets activeField to 2.
                if (v.getId() != R.id.t9_key_backspace && v.getId() != R.id.t9_key_clear
                        && passwordField.getText().length() > 12) {
                    cvv2Field.requestFocus();
                }
                break;
            case 2:
                if (v.getId() == R.id.t9_key_0) {
                    cvv2Field.append(digits.get(0).toString());
                } else if (v.getId() == R.id.t9_key_1) {
                    cvv2Field.append(digits.get(1).toString());
                } else if (v.getId() == R.id.t9_key_2) {
                    cvv2Field.append(digits.get(2).toString());
                } else if (v.getId() == R.id.t9_key_3) {
                    cvv2Field.append(digits.get(3).toString());
                } else if (v.getId() == R.id.t9_key_4) {
                    cvv2Field.append(digits.get(4).toString());
                } else if (v.getId() == R.id.t9_key_5) {
                    cvv2Field.append(digits.get(5).toString());
                } else if (v.getId() == R.id.t9_key_6) {
                    cvv2Field.append(digits.get(6).toString());
                } else if (v.getId() == R.id.t9_key_7) {
                    cvv2Field.append(digits.get(7).toString());
                } else if (v.getId() == R.id.t9_key_8) {
                    cvv2Field.append(digits.get(8).toString());
                } else if (v.getId() == R.id.t9_key_9) {
                    cvv2Field.append(digits.get(9).toString());
                } else if (v.getId() == R.id.t9_key_clear) {
                    cvv2Field.setText(null);
                } else if (v.getId() == R.id.t9_key_backspace) {
                    str = cvv2Field.getText();
                    int length = str.length();
                    if (length > 0) {
                        str.delete(length - 1, length);
                    }
                }
                // After the fourth CVV2 digit (4 > 3), focus goes to the month field, whose
                // listener sets activeField to 4.
                if (v.getId() != R.id.t9_key_backspace
                        && v.getId() != R.id.t9_key_clear
                        && cvv2Field.getText().length() > 3) {
                    monthField.requestFocus();
                }
                break;
            // The year field has no length check after it, so it takes digits without limit and
            // focus stays there.
            case 3:
                if (v.getId() == R.id.t9_key_0) {
                    yearField.append(digits.get(0).toString());
                } else if (v.getId() == R.id.t9_key_1) {
                    yearField.append(digits.get(1).toString());
                } else if (v.getId() == R.id.t9_key_2) {
                    yearField.append(digits.get(2).toString());
                } else if (v.getId() == R.id.t9_key_3) {
                    yearField.append(digits.get(3).toString());
                } else if (v.getId() == R.id.t9_key_4) {
                    yearField.append(digits.get(4).toString());
                } else if (v.getId() == R.id.t9_key_5) {
                    yearField.append(digits.get(5).toString());
                } else if (v.getId() == R.id.t9_key_6) {
                    yearField.append(digits.get(6).toString());
                } else if (v.getId() == R.id.t9_key_7) {
                    yearField.append(digits.get(7).toString());
                } else if (v.getId() == R.id.t9_key_8) {
                    yearField.append(digits.get(8).toString());
                } else if (v.getId() == R.id.t9_key_9) {
                    yearField.append(digits.get(9).toString());
                } else if (v.getId() == R.id.t9_key_clear) {
                    yearField.setText(null);
                } else if (v.getId() == R.id.t9_key_backspace) {
                    str = yearField.getText();
                    int length = str.length();
                    if (length > 0) {
                        str.delete(length - 1, length);
                    }
                }
                break;
            case 4:
                if (v.getId() == R.id.t9_key_0) {
                    monthField.append(digits.get(0).toString());
                } else if (v.getId() == R.id.t9_key_1) {
                    monthField.append(digits.get(1).toString());
                } else if (v.getId() == R.id.t9_key_2) {
                    monthField.append(digits.get(2).toString());
                } else if (v.getId() == R.id.t9_key_3) {
                    monthField.append(digits.get(3).toString());
                } else if (v.getId() == R.id.t9_key_4) {
                    monthField.append(digits.get(4).toString());
                } else if (v.getId() == R.id.t9_key_5) {
                    monthField.append(digits.get(5).toString());
                } else if (v.getId() == R.id.t9_key_6) {
                    monthField.append(digits.get(6).toString());
                } else if (v.getId() == R.id.t9_key_7) {
                    monthField.append(digits.get(7).toString());
                } else if (v.getId() == R.id.t9_key_8) {
                    monthField.append(digits.get(8).toString());
                } else if (v.getId() == R.id.t9_key_9) {
                    monthField.append(digits.get(9).toString());
                } else if (v.getId() == R.id.t9_key_clear) {
                    monthField.setText(null);
                } else if (v.getId() == R.id.t9_key_backspace) {
                    str = monthField.getText();
                    int length = str.length();
                    if (length > 0) {
                        str.delete(length - 1, length);
                    }
                }
                // After the second month digit (2 > 1), focus goes to the year field and
                // activeField becomes 3.
                if (v.getId() != R.id.t9_key_backspace && v.getId() != R.id.t9_key_clear
                        && monthField.getText().length() > 1) {
                    yearField.requestFocus();
                }
                break;
        }
    }

    /**
     * Shows the CVV2, month and year fields and the separator; the password field's visibility is
     * left as it is.
     */
    public final void showFields() {
        cvv2Field.setVisibility(View.VISIBLE);
        yearField.setVisibility(View.VISIBLE);
        monthField.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE hides these views and also removes their space from the layout; the password field is
     * left visible.
     */
    public final void hideFields() {
        cvv2Field.setVisibility(View.GONE);
        yearField.setVisibility(View.GONE);
        monthField.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
    }

    /**
     * Besides enabling all four fields, this also hides the keypad table, so key presses can no
     * longer come from it.
     */
    public final void enableFields() {
        keyboardTable.setVisibility(View.GONE);
        passwordField.setEnabled(true);
        cvv2Field.setEnabled(true);
        yearField.setEnabled(true);
        monthField.setEnabled(true);
    }

    /**
     * Sets the text directly without going through onClick, so it neither changes activeField nor
     * moves focus.
     */
    public void setYearF(String text) {
        yearField.setText(text);
    }

    /**
     * Like the other setters, writes the field as given, with no length check and no focus move.
     */
    public void setCVV2Text(String text) {
        cvv2Field.setText(text);
    }

    /**
     * After this call, selecting a field no longer scrolls the shared scroll view.
     */
    public void setKeyboardForCTC() {
        standardKeyboard = false;
    }

    public void setMonthF(String text) {
        monthField.setText(text);
    }

    /**
     * Replaces the whole password text; a null argument empties it, as the clear key does.
     */
    public void setPasswordText(String text) {
        passwordField.setText(text);
    }
}
