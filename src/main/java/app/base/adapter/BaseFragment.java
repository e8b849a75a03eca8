/*
 * Fragment base whose onCreateView inflates the subclass's layout into rootView, then calls
 * initData and initViews in that order before returning it; findView searches rootView, so it only
 * works after onCreateView has run.
 */
package app.base.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData();
        initViews();
        return rootView;
    }


    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initViews();


    public <T extends View> T findView(int viewId) {
        return this.rootView.findViewById(viewId);
    }
}
