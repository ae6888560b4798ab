// Host stand-in: a GLSurfaceView that keeps the renderer it is given and starts no GL thread, since
// Robolectric gives it no surface. Host drives the renderer as the GL thread would.
package com.cyranor.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView {
	GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}
}
