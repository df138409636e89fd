// Stand-in for BlurDialogFragment's support-library dialog (fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment).
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

/**
 * A DialogFragment that darkens what lies behind it while shown; the stand-in dims the background
 * instead of blurring it.
 */
public class SupportBlurDialogFragment extends DialogFragment {

    private static final float DIM_AMOUNT = 0.6f;

    /**
     * The library's tuning hooks, such as getBlurRadius and isDimmingEnable, are absent here, so
     * overriding them will not compile.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = DIM_AMOUNT;
            window.setAttributes(params);
        }
    }
}
