// Stand-in for L Dialogs (uk.me.lewisdeane.ldialogs), which no registry here serves.
package uk.me.lewisdeane.ldialogs;

import android.view.Gravity;

public class BaseDialog {
    public enum Alignment {
        LEFT(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL), RIGHT(Gravity.END);

        final int gravity;

        Alignment(int gravity) {
            this.gravity = gravity;
        }
    }
}
