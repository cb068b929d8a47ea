package ykl.meipa.com;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's ImageDecoder lacks SDK 35's nCreate(FileDescriptor, long, ...), which decoding a
 * file takes (MediaStore.Images.Media.insertImage, the gallery): it is read as a stream, which the shadow decodes.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) throws IOException {
		// The descriptor is read from its current position as a stream through an 8192-byte
		// buffer; length is not used.
		return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
	}
}
