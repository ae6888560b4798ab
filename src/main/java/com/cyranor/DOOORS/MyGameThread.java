/*
 * A Thread holding an active flag that resumeGameThread sets and pauseGameThread clears.
 */
package com.cyranor.DOOORS;

public class MyGameThread extends Thread {
	private boolean mIsActive;

	public void resumeGameThread() {
	mIsActive = true;}

	public void pauseGameThread() {
	mIsActive = false;}

}
