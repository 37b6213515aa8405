package app.logview;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.callback.Callback;

/**
 * Subclasses supply extras, a validity check and a reset, and the load and clear callbacks are attached
 * through tasks.
 */
public abstract class RegisterStepFragment extends Fragment {

/**
 * An inner class, so each holder belongs to one fragment instance.
 */
public class TaskHolder {
    public Callback<Boolean> onLoading;
    public Callback<Void> onNext;
}

/**
 * Both callbacks start null until the host sets them.
 */
public TaskHolder tasks = new TaskHolder();


public abstract HashMap<String,Object> getExtras();



public abstract boolean isValid();

public abstract void clearState();
}
