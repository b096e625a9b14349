/*
 * Inflates the filter-result layout and binds its RecyclerView and error container. It sets no
 * adapter, data or visibility, so both views appear as the layout defines them.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;

public class FragmentResultFilter extends Fragment {

    /**
     * Stays null until onCreateView binds it, as does the error field below.
     */
    @BindView(R.id.filters)
    RecyclerView recyclerView;

    @BindView(R.id.error)
    LinearLayout error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_result_filter, container, false);
        // Binds the views to the fields above. If the layout lacks R.id.filters or R.id.error,
        // binding throws.
        ButterKnife.bind(this, view);

        return view;
    }
}
