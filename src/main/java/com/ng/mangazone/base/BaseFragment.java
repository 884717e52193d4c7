package com.ng.mangazone.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * The base of the main screen's tabs.
 */
public class BaseFragment extends Fragment {

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/** Shows the text as a short toast while the tab is attached. */
	public void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
}
