// Stand-in for the support library's ExifInterface (com.android.support:exifinterface, not served here), with which
// Picasso reads the rotation of a photo file it loads: the served androidx ExifInterface does the work.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
