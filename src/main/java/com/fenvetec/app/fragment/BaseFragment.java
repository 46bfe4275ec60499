/*
 * Abstract base for fragments; one static Activity field is shared by every subclass, and
 * onCreateView returns no view unless a subclass overrides it.
 */
package com.fenvetec.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	protected static Activity context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return null;
	}

}
