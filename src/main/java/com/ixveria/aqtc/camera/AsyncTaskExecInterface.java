/*
 * Lets callers start an AsyncTask with its typed parameters through one pluggable execute method.
 */
package com.ixveria.aqtc.camera;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
	public <T> void execute( AsyncTask<T,?,?> task,T... params);
}
