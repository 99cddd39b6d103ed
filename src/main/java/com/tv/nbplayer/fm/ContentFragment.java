/*
 * Loads one category's FM nodes and shows them in a list, passing taps to a listener. onCreate
 * copies the category's nodes from the FMData singleton once, guarded by isInit. onCreateView then
 * wraps that same list in an adapter, and each tap reports the node, its position and
 * FMListener.FM.live. onDestroy empties the list and drops it, so getDefaultFmNodesBean returns
 * null after that.
 */
package com.tv.nbplayer.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.adapter.FMNodeAdapter;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends Fragment {

    private String categoryId = "";
    private Activity context;
    private List<FMNodesBean> fmNodesBeans = null;
    private ListView listView;
    private FMNodeAdapter adapter;
    private FMListener fmListener;
    private boolean isInit = false;

    public ContentFragment() {

    }

    /**
     * The category also goes into the arguments, so a fragment rebuilt through the empty
     * constructor gets it back in onCreate; its fmListener stays null.
     */
    @SuppressLint("ValidFragment")
    public ContentFragment(String categoryId, FMListener fmListener) {
        this.categoryId = categoryId;
        this.fmListener = fmListener;
        setArguments(new Bundle());
        getArguments().putString("categoryId", categoryId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must be set before initData, because initData hands it to FMData.getInstance.
        context = this.getActivity();
        if (getArguments() != null) categoryId = getArguments().getString("categoryId");

        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_fm_content, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        // The adapter gets the very list filled in onCreate, which runs before onCreateView, so
        // the list is already loaded here.
        adapter = new FMNodeAdapter(context, fmNodesBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != fmListener) {
                    // position indexes fmNodesBeans directly, which matches the rows because the
                    // adapter is backed by the same list.
                    fmListener.clickWhere(fmNodesBeans.get(position), position, FMListener.FM.live);
                }
            }
        });
        return view;
    }

    private void initData() {
        initData(context, categoryId);
    }


    public void initData(Activity context, String categoryId) {
        // isInit makes loading happen once per instance; a later call with another categoryId is
        // ignored.
        if (!isInit) {
            // The nodes go into a new list, so clearing it in onDestroy empties only this copy.
            fmNodesBeans = new ArrayList<>();
            fmNodesBeans.addAll(FMData.getInstance(context).getFmNodesBeans(categoryId));
            isInit = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fmNodesBeans.clear();
        fmNodesBeans = null;
        System.gc();
    }

    public FMNodesBean getDefaultFmNodesBean() {
        // Returns the first node, or null when the list is null or empty.
        return (fmNodesBeans != null && fmNodesBeans.size() > 0) ? fmNodesBeans.get(0) : null;
    }
}
