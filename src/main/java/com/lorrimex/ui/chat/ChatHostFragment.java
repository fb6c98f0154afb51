/*
 * Container fragment for the chat tab that inflates a layout holding a fragment container and puts
 * the recent chats list into it. It shows a list fragment already registered under the tag
 * "ThreadFragment" if one exists, and otherwise adds a new one whose arguments are the activity
 * intent's extras.
 */
package com.lorrimex.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrimex.R;

public class ChatHostFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_base, container, false);

        // The list is placed only when the inflated layout actually has the container view.
        if (view.findViewById(R.id.fragment_container) != null)
        {
            // Looking up by tag first stops a second list fragment from being added each time this
            // view is created again.
            RecentChatsFragment fragment = (RecentChatsFragment) getFragmentManager().findFragmentByTag("ThreadFragment");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().show(fragment).commit();
            }
            else
            {
                RecentChatsFragment threadFragment = new RecentChatsFragment();
                threadFragment.setArguments(getActivity().getIntent().getExtras());
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, threadFragment, "ThreadFragment").commit();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
