/*
 * An EditText that keeps the caret from resting inside a function name or just after a grouping
 * separator, and that offers no text selection. onSelectionChanged collapses any selection to its
 * start. It sends a caret that follows a letter to adjustSelectionToWord and steps a caret off a
 * grouping separator. Its setSelection calls re-enter onSelectionChanged with the new position.
 * The constructors install the selection callback and read the locale's grouping separator, and
 * context-menu actions only show a toast.
 */
package app.easy.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("AppCompatCustomView")
public class EditCursorChange extends EditText {
    /**
     * A letter run that ends exactly at the caret moves the caret to the run's start only if the
     * run is one of these names; a caret inside a run moves whatever the run is.
     */
    private final ArrayList<String> functionNames = new ArrayList<>(Arrays.asList(
            "sqrt", "sinh", "sin", "cosh", "cos", "tanh", "tan", "Exp", "log", "sqr", "cube",
            "Int", "ln", "asinh", "asin", "acosh", "acos", "atan", "atanh", "powe", "dms", "deg",
            "frac", "fact", "Not", "abs", "\u221a"));
    /**
     * The grouping separator of the default locale, read once at construction; a caret just after
     * it is moved one place left.
     */
    Character groupingSeparator;

    public EditCursorChange(Context context) {
        super(context);
        setupActionModeCallback();
        groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    }

    public EditCursorChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupActionModeCallback();
        groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    }

    public EditCursorChange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupActionModeCallback();
        groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    }

    /**
     * Installs a SelectionActionModeCallback when none is set and clears the callback when one
     * already is, so a second call undoes the first.
     */
    private void setupActionModeCallback() {
        if (getCustomSelectionActionModeCallback() == null) {
            setCustomSelectionActionModeCallback(new SelectionActionModeCallback(this));
        } else {
            setCustomSelectionActionModeCallback(null);
        }
    }

    // Moves the cursor to the start of the run of letters it sits in.
    private void adjustSelectionToWord(int cursor) {
        // Walk left from the character before the caret over ASCII letters. runStart becomes the
        // first index of the run, and hitNonLetter is set only if a non-letter ends the walk.
        int start = cursor - 1;
        int hitNonLetter = 0;
        int runStart = 0;
        while (true) {
            if (start < 0) {
                start = 0;
                break;
            } else if ((getText().toString().charAt(start) < 'a' || getText().toString().charAt(start) > 'z') && (getText().toString().charAt(start) < 'A' || getText().toString().charAt(start) > 'Z')) {
                runStart = start + 1;
                hitNonLetter = 1;
                break;
            } else {
                start--;
            }
        }
        // start is 0 whenever the walk hit no non-letter, so this branch runs only when a
        // non-letter bounds the run on the left; otherwise the run reaches the text start and the
        // caret goes to 0.
        if (hitNonLetter != 0 || start != 0) {
            int length = getText().toString().length();
            // runEnd stays 0 when the run runs to the end of the text, so the check below then
            // moves nothing.
            int runEnd = 0;
            int pos = cursor;
            while (true) {
                if (pos >= length) {
                    break;
                } else if ((getText().toString().charAt(pos) < 'a' || getText().toString().charAt(pos) > 'z') && (getText().toString().charAt(pos) < 'A' || getText().toString().charAt(pos) > 'Z')) {
                    runEnd = pos;
                    break;
                } else {
                    pos++;
                }
            }
            // start moves from the non-letter to the run's first letter, so it now equals
            // runStart.
            if (hitNonLetter != 0) {
                start++;
            }
            if (runEnd > start) {
                String substring = getText().toString().substring(start, runEnd);
                // Example: in "5+sin(30)" with the caret at 4, between i and n, runStart is 2 and
                // runEnd is 5, so "sin" matches and the caret moves to 2; a run that is not in the
                // list and ends exactly at the caret leaves the caret where it is.
                if (functionNames.indexOf(substring) != -1 || runEnd != cursor) {
                    setSelection(runStart);
                }
            }
            return;
        }
        setSelection(0);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A selection of any length collapses to its start, so no range stays selected.
        if (getSelectionStart() != getSelectionEnd()) {
            setSelection(getSelectionStart());
        }
        // Empty text, or a caret at 0 or at the end, gets no adjustment, and super is not called
        // then.
        if (getText().length() != 0 && selStart != 0 && selStart != getText().length()) {
            if ((getText().toString().charAt(selStart - 1) >= 'a' && getText().toString().charAt(selStart - 1) <= 'z') || (getText().toString().charAt(selStart - 1) >= 'A' && getText().toString().charAt(selStart - 1) <= 'Z')) {
                adjustSelectionToWord(selStart);
            } else if (getText().toString().charAt(selStart - 1) == this.groupingSeparator.charValue()) {
                setSelection(selStart - 1);
            } else {
                super.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    // Text selection actions are not supported; tell the user instead.
    @Override
    public boolean onTextContextMenuItem(int id) {
        // The toast is shown for every menu item id, and false is returned without calling super,
        // so no cut, copy or paste action runs.
        Toast.makeText(getContext(), getResources().getString(R.string.no_text_selection), Toast.LENGTH_SHORT).show();
        return false;
    }

}
