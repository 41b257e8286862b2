/*
 * Hooks a caller implements to follow an operation named by a Task, from start through progress,
 * cancellation and result.
 */
package ar.edu.ixterio.semmobile.tasks;

import ar.edu.ixterio.semmobile.model.ResponseHttp;

public interface TaskCallbacks {
	public void onPreExecute();
	public void onProgressUpdate(int percent);
	public void onCancelled();
	public void onPostExecute(ResponseHttp result);
	public void setResponse(ResponseHttp result);
	public void realizarOperacion(Task asyncTask);
}
