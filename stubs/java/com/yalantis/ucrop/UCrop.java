// Small working replacement for the uCrop library, which no registry here serves.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts UCropActivity for result 69 with the source, the destination and the options in a.
 */
public class UCrop {
    /** Extras for the crop screen. */
    public final Bundle a = new Bundle();

    public UCrop(Uri source, Uri destination) {
        a.putParcelable("com.yalantis.ucrop.InputUri", source);
        a.putParcelable("com.yalantis.ucrop.OutputUri", destination);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(a), 69);
    }

    public static class Options {
        public final Bundle a = new Bundle();
    }
}
