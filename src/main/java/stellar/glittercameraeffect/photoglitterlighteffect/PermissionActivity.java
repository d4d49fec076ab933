/*
 * Base activity that asks for one runtime permission and first shows an explanation dialog when
 * the platform reports that a rationale should be shown. Both paths request with code 102, so any
 * result handling in a subclass has to match that code. The dialog is kept in a field so that
 * onStop can close it if it is still showing.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Holds the most recent rationale dialog; it is replaced on each rationale call and read only
     * by onStop.
     */
    private AlertDialog rationaleDialog;

    /**
     * Explains why the permission is needed when a rationale should be shown,
     * otherwise requests the permission directly.
     */
    public final void requestPermissionWithRationale(final String permission, final String rationale) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permission)) {

            final String title = getString(R.string.permission_title_rationale);

            android.content.DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button requests the permission; the negative button has a
                    // null listener, so cancelling just closes the dialog and nothing is
                    // requested.
                    ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, 102);
                }
            };

            String okLabel = getString(R.string.label_ok);
            String cancelLabel = getString(R.string.label_cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);

            builder.setTitle(title).setMessage(rationale).setPositiveButton(okLabel, okListener).setNegativeButton(cancelLabel, null);

            rationaleDialog = builder.show();

        } else {
            // No rationale needed. Request the permission directly.
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, 102);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The null check covers a stop that happens before any rationale dialog was ever shown.
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
        }
    }
}
