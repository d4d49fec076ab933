// Small working replacement for the EasyImage picker library, which no registry here serves.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

/** What EasyImage.handleActivityResult reports. */
public interface a_2 {

    /** The pick failed. */
    void a(Exception e);

    /** The user cancelled the pick from this source. */
    void a(int source);

    /** The picked images, as files. */
    void a(List<File> photos);
}
