// Host stand-in: GLUtils' upload of a bitmap into the bound texture of the host's GL context, which
// notes the image's drawable name and size instead of sending pixels to a GPU.
package com.cyranor.host;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadow.api.Shadow;

@Implements(GLUtils.class)
public class HostGLUtils {
	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		int res = ((ShadowBitmap) Shadow.extract(bitmap)).getCreatedFromResId();
		HostGL.current.upload(bitmap, res > 0
				? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res) : "bitmap");
	}
}
