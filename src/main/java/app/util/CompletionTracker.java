/*
 * Tracks a fixed number of tasks by index and fires the completion callback the first time every
 * flag is true. After that, the completed latch stays set, so later marks never fire it again. The
 * callback has to be set before the final mark for it to be the one invoked.
 */
package app.util;

import app.callback.ActionUtil;
import app.callback.Callback;

public class CompletionTracker
{
	private boolean[] flags;

	private Callback<Void> onComplete = null;

	private boolean completed = false;

	public CompletionTracker(int length)
	{
		flags = new boolean[length];
		completed = false;
	}

	public boolean allDone()
	{
		for (boolean flag : flags)
			if (!flag) return false;

		return true;
	}

	public void markAll()
	{
		for (int i=0;i<flags.length;i++)
			mark(i, true);
		// A zero length has no flag to mark, so it completes here.
		if (allDone() && !completed)
		{
			completed = true;
			ActionUtil.invoke(onComplete, null);
		}
	}

	/**
	 * Marking false can clear a flag, but it never re-arms a completion that has already fired.
	 */
	public void mark(int index, boolean completed)
	{
		flags[index] = completed;
		if (allDone() && !this.completed)
		{
			this.completed = true;
			ActionUtil.invoke(onComplete, null);
		}
	}

	public void setCallback(Callback<Void> callback)
	{
		onComplete = callback;
	}
}
