/*
 * Shows the text of one item from the shared Utils.itemList, chosen by the "pos" argument that
 * newInstance stores.
 */
package com.torvolor.hindishayari.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolor.hindishayari.R;
import com.torvolor.hindishayari.util.Utils;

public class SingleFragment extends Fragment {

    /**
     * Static, so it holds the position of whichever instance most recently built its view, shared
     * across all instances.
     */
    public static int currPos = 0;

    public static SingleFragment newInstance(int pos){
        SingleFragment f = new SingleFragment();
        Bundle b = new Bundle();
        b.putInt("pos",pos);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currPos = getArguments().getInt("pos");
        View v = inflater.inflate(R.layout.single_fragment,container,false);

        TextView tv = (TextView)v.findViewById(R.id.textView);
        // Utils.itemList must already hold at least pos+1 items, which MainFragment's click
        // handler fills before the detail screen opens.
        tv.setText(Utils.itemList.get(currPos).getItemText());
        Log.d("DEBUG","pos "+currPos);
        return v;
    }
}
