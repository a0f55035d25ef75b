/*
 * Replaces Activity.showDialog with Android's order: the first show calls the activity's
 * onCreateDialog and create(), then caches the dialog per id for this activity, and every show
 * calls onPrepareDialog before show().
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: showDialog in Android's order, which ShadowActivity does not keep. The dialog
 * is created once and its onCreate runs; onPrepareDialog runs before every show.
 */
@Implements(Activity.class)
public class ShadowDialogOrderActivity extends ShadowActivity {
    private final Map<Integer, Dialog> dialogs = new HashMap<>();

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle bundle) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog", ClassParameter.from(int.class, id));
            // A null dialog returns false and is not cached, so the next showDialog for that id
            // asks onCreateDialog again.
            if (dialog == null) {
                return false;
            }
            dialog.create();
            dialogs.put(id, dialog);
        }
        ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog));
        dialog.show();
        return true;
    }

    @Override
    public Dialog getDialogById(int id) {
        return dialogs.get(id);
    }
}
