/*
 * Inflates the filter layout and sizes its list with AndroidUtils.setViewHeight, passing the
 * flexible_space_show_fab_offset dimension in pixels and the value 10. No adapter is attached
 * here.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.util.AndroidUtils;

public class FilterFragment extends Fragment {

    RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_filter, container, false);

        recyclerView = layout.findViewById(R.id.list);
        AndroidUtils.setViewHeight(recyclerView, getActivity().getResources().getDimensionPixelOffset(R.dimen.flexible_space_show_fab_offset), 10);

        return layout;
    }


}
