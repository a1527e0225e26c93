/*
 * Base fragment that builds its view once and reuses it: onCreate runs initData and drops any
 * cached view, then onCreateView either creates the view through createView followed by initViews
 * and initListeners, or detaches the cached view from its old parent and returns it again.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFragment extends Fragment {
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData(savedInstanceState);

        rootView = null;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView();

            // 初始化 View
            initViews();
            // 初始化 Listener
            initListeners();
        }
        else {
            // 复用已创建的 View，先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 初始化 View
     */
    abstract protected void initViews();

    /**
     * 初始化数据
     */
    abstract protected void initData(Bundle savedInstanceState);

    /**
     * 初始化 Listener
     */
    abstract protected void initListeners();

    /**
     * 生成 View
     */
    abstract protected View createView();
}
