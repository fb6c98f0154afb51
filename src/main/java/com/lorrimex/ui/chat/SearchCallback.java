/*
 * Handles the reply to a contact search started by ContactsFragment.searchContacts2. On failure it
 * hides the progress bar on the UI thread and prints the exception. On success, a status of 1
 * whose query still matches the search field goes to showExploreResults.
 */
package com.lorrimex.ui.chat;

import android.view.View;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SearchCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ContactsFragment fragment;

    @Override
    public void failure(RuntimeException runtimeexception) {

        fragment.getActivity().runOnUiThread(new Runnable() {


            @Override
            public void run() {

                fragment.progressBar.setVisibility(View.GONE);

            }

        });

        runtimeexception.printStackTrace();
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonobject) {

        System.out.println("explore: " + jsonobject);
        try {

            // ignore results for a query that is no longer in the search field
            if (jsonobject.getInt("status") == 1) {
                String s = jsonobject.getString("query");
                if (s.equalsIgnoreCase(fragment.searchEditText.getText().toString().trim()))
                    fragment.showExploreResults(jsonobject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached after a JSONException, so stale, failed-status and malformed replies all
        // end with the progress bar hidden.
        fragment.getActivity().runOnUiThread(new HideProgressRunnable(this));

    }

    SearchCallback(ContactsFragment contactsfragment) {

        super();
        fragment = contactsfragment;
    }

}
