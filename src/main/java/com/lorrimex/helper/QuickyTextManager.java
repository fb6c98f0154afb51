package com.lorrimex.helper;

import android.content.Context;
import android.content.res.Resources;

import com.lorrimex.R;
import com.lorrimex.dataaccess.QuickyHelper;
import com.lorrimex.db.Suggestion;
import com.lorrimex.event.StringValue;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class QuickyTextManager {

    private static List<Suggestion> quickyTexts = new ArrayList<>();
    private static QuickyTextManager instance;

    public static QuickyTextManager getInstance() {
        if(instance == null){
            instance = new QuickyTextManager();
        }
        return instance;
    }

    /**
     * Reloads from the DB whenever the cache is empty, so an emptied cache is refilled on the next
     * call.
     */
    public List<Suggestion> getQuickiesText() {
        if (quickyTexts == null || quickyTexts.size() == 0) {
            quickyTexts = new ArrayList<>(QuickyHelper.getSortedTextQuickies(BoloApplication.getInstance()));
        }
        return quickyTexts;
    }

    /**
     * Removes entries from the cache only. DB rows are left as they are.
     */
    public void deleteTextQuickies(List<Suggestion> deleteTexts) {
        quickyTexts.removeAll(deleteTexts);
    }

    /**
     * Check if there is any text quicky or not in the db.
     * If not, then insert a default text quicky to the local db
     */
    public void addDefaultTextQuicky() {
        Context context = BoloApplication.getInstance();
        List<Suggestion> textQuickies = QuickyHelper.getSortedTextQuickies(context);
        if (textQuickies.size() == 0) {
            // Get the quicky text array from the xml file
            Resources res = context.getResources();
            String[] quickyTextArray;

            // India uses its own list, every other country the general one
            if (UserSession.getInstance().getCountry().toUpperCase().equals("IN")) {
                quickyTextArray = res.getStringArray(R.array.quickies_text_in);
            } else {
                quickyTextArray = res.getStringArray(R.array.quickies_text);
            }


            // Traverse the quicky text and add to the local db and
            // also to the quickyText returning list
            for (String quickyText : quickyTextArray) {
                Suggestion quickyTextObj = new Suggestion();
                quickyTextObj.setText(quickyText);
                // Every default shares rank 0, so a text quicky added later ranks above them.
                quickyTextObj.setRank(0);
                QuickyHelper.insertOrUpdateTextQuicky(BoloApplication.getInstance(), quickyTextObj);
                quickyTexts.add(quickyTextObj);
            }
        }
    }


    /**
     * Add a new text quicky to the local DB
     */
    public void addNewTextQuicky(String text) {
        // The rank is one above the cache head, for example head rank 2 gives 3, and an empty
        // cache gives 0. Load the cache first or the rank restarts at 0.
        int rank = 0;
        if (quickyTexts.size() > 0) {
            rank = quickyTexts.get(0).getRank();
            rank++;
        }

        Suggestion quickyText = new Suggestion();
        quickyText.setText(text);
        quickyText.setRank(rank);

        QuickyHelper.insertOrUpdateTextQuicky(BoloApplication.getInstance(), quickyText);

        quickyTexts.add(0,quickyText);

        // Posted only after the DB insert and the cache update.
        EventBus.getDefault().post(new StringValue("quicky_text"));
    }

}
