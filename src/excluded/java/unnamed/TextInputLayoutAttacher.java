/*
 * Moves an end-icon host's text watcher and focus handling onto a TextInputLayout's edit text,
 * detaching them from the previous field first. It returns early when the field is unchanged, so
 * the watcher is never added twice.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutAttacher {
    public final EndIconHost host;

    public TextInputLayoutAttacher(EndIconHost host) {
        this.host = host;
    }

    public final void setEditText(TextInputLayout textInputLayout) {
        EndIconHost direct = this.host;
        EditTextWatcher watcher = direct.textWatcher;
        if (direct.editText == textInputLayout.getEditText()) {
            return;
        }
        TextView textView = direct.editText;
        if (textView != null) {
            textView.removeTextChangedListener(watcher);
            // Clears the focus listener only if it is still the delegate's, leaving any other
            // listener in place.
            if (direct.editText.getOnFocusChangeListener() == direct.getIconDelegate().getFocusChangeListener()) {
                direct.editText.setOnFocusChangeListener(null);
            }
        }
        EditText editText = textInputLayout.getEditText();
        direct.editText = editText;
        if (editText != null) {
            editText.addTextChangedListener(watcher);
        }
        direct.getIconDelegate().onEditTextAttached(direct.editText);
        direct.setUpDelegate(direct.getIconDelegate());
    }
}
