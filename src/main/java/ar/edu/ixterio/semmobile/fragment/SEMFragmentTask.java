package ar.edu.ixterio.semmobile.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment, retained across configuration changes, that runs one Task at a time through a
 * SEMAsyncTask and hands its results to the host activity's TaskCallbacks.
 */
public class SEMFragmentTask extends Fragment implements FragmentTask {

    private SEMAsyncTask mAsyncTask;
    private Task mTask;
    private boolean mRunning;

    private TaskCallbacks mCallbacks;

    public SEMFragmentTask() {
        // Required empty public constructor
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(Boolean running) {
        mRunning = running;
    }

    public Task getmTask() {
        return mTask;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof TaskCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        mCallbacks = (TaskCallbacks) context;
        if (mAsyncTask != null) {
            mAsyncTask.setCallbacks(mCallbacks);
            mAsyncTask.setContext(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Starts the given task asynchronously.
     */
    public void start(Task task, Map<String, Object> params) {
        // Kick off the process only if it isn't already running
        if (!mRunning) {
            mTask = task;
            mAsyncTask = new SEMAsyncTask(mCallbacks, this);
            mAsyncTask.executeTask(task, new HashMap<String, Object>(params));
            mRunning = true;
        }
    }
}
