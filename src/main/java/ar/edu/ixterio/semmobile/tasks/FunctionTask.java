/*
 * Common contract for the tasks: each reads its inputs from a raw HashMap by string key and
 * returns a ResponseHttp.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public interface FunctionTask {
	
	public ResponseHttp execute(HashMap params, Context context);
}
