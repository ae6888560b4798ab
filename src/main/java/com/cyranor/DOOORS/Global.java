/*
 * Static state shared across screens: touch-mapping size and offsets, a time-seeded Random, the GL
 * handle and the main activity.
 */
package com.cyranor.DOOORS;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Global {
public static int mWidth,mHeight,mOffsetX,mOffsetY,isDebuggable,loading,tablet;
public static Random rand = new Random(System.currentTimeMillis());
public static GL10 gl;
public static MainActivity mainActivity;
}
