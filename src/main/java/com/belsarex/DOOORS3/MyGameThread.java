/*
 * A Thread subclass whose active flag is changed only by these two methods.
 */
package com.belsarex.DOOORS3;

public class MyGameThread extends Thread {
	private boolean mIsActive;

    public void resumeGameThread() {
        mIsActive = true;
    }

    public void pauseGameThread() {
        mIsActive = false;
    }

}
