/*
 * Runs a Task on a background thread by loading the class named by its getClase() through
 * reflection and calling that class's execute(HashMap, Context), which returns a ResponseHttp. The
 * hooks that run on the UI thread mark the FragmentTask as running or stopped and pass each event
 * on to TaskCallbacks. executeTask stores the parameters and then starts the task. Any failure
 * gives a ResponseHttp with code -2 and the connection error text.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SEMAsyncTask extends AsyncTask<Task, Integer, ResponseHttp> {

    // This is the Activity
    private TaskCallbacks mCallbacks;
    // This is the Fragment
    private FragmentTask mFragment;
    private HashMap<String, Object> mParametros;
    private Context context;

    public SEMAsyncTask(TaskCallbacks callbacks, FragmentTask fragment) {
        setCallbacks(callbacks);
        setFragment(fragment);
        // This constructor uses the callbacks object as the context, so it must be an Activity.
        setContext((Activity) callbacks);
    }

    public SEMAsyncTask(TaskCallbacks callbacks, FragmentTask fragment, Context context) {
        setCallbacks(callbacks);
        setFragment(fragment);
        setContext(context);
    }

    /**
     * The parameters are stored before execute because doInBackground reads them on the worker
     * thread; an AsyncTask instance can run only once, so each run needs a new instance.
     */
    public void executeTask(Task tarea, HashMap<String, Object> parametros) {
        setParametros(parametros);
        super.execute(tarea);
    }

    public TaskCallbacks getCallbacks() {
        return mCallbacks;
    }

    public Context getContext() {
        return context;
    }

    public FragmentTask getFragment() {
        return mFragment;
    }

    public HashMap<String, Object> getParametros() {
        return mParametros;
    }

    @Override
    protected void onCancelled() {
        // Clears the running flag so the fragment no longer reports an active task after
        // cancellation.
        mCallbacks.onCancelled();
        mFragment.setRunning(false);
    }

    @Override
    protected void onPreExecute() {
        // The fragment is marked running before the callbacks are told, so a callback already sees
        // the task as active.
        mFragment.setRunning(true);
        mCallbacks.onPreExecute();
    }

    // Este metodo se ejecuta cuando se llama al metodo publishProgress
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only the first progress value is passed on; a call with no values would throw here.
        mCallbacks.onProgressUpdate(progress[0]);
    }

    public void setCallbacks(TaskCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFragment(FragmentTask mFragment) {
        this.mFragment = mFragment;
    }

    public void setParametros(HashMap<String, Object> mParametros) {
        this.mParametros = mParametros;
    }

    @Override
    protected ResponseHttp doInBackground(Task... tarea) {
        ResponseHttp resultado;
        if (!isCancelled()) {
            try {
                // The target class needs a public no-argument constructor and a public
                // execute(HashMap, Context) returning ResponseHttp.
                final Class[] argTypes = new Class[]{HashMap.class, Context.class};
                Class tClase = Class.forName(tarea[0].getClase());
                Method m = tClase.getMethod("execute", argTypes);
                Object invoker = tClase.newInstance();
                Object[] arg = {getParametros(), getContext()};
                resultado = (ResponseHttp) m.invoke(invoker, arg); //Este codigo llama al metodo y pasa parametros
                return resultado;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also returned when the task was cancelled before this ran; code -2 marks the failure to
        // the callbacks.
        return new ResponseHttp(-2, context.getString(R.string.error_conexion));
    }

    @Override
    protected void onPostExecute(ResponseHttp result) {
        // The running flag is cleared before the result is delivered, so onPostExecute in the
        // callbacks can start another task.
        mFragment.setRunning(false);
        mCallbacks.onPostExecute(result);
    }
}
