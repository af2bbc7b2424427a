// Stand-in for AwesomeValidation of the AwesomeValidation library (com.basgeekball:awesome-validation),
// which is not served here. Written from the app's calls: addValidation(Activity, int, Pattern, int)
// and validate().
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Field> fields = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errorStringId) {
        fields.add(new Field(activity, viewId, pattern, errorStringId));
    }

    /**
     * Checks every added field: its whole text must match its pattern. A field that fails gets
     * the error text, a field that passes has its error cleared. True only when all pass.
     */
    public boolean validate() {
        boolean valid = true;
        for (Field field : fields) {
            EditText editText = field.activity.findViewById(field.viewId);
            if (field.pattern.matcher(editText.getText().toString()).matches()) {
                editText.setError(null);
            } else {
                editText.setError(field.activity.getString(field.errorStringId));
                valid = false;
            }
        }
        return valid;
    }

    private static class Field {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final int errorStringId;

        Field(Activity activity, int viewId, Pattern pattern, int errorStringId) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.errorStringId = errorStringId;
        }
    }
}
