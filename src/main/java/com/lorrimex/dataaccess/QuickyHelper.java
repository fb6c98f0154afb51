/*
 * Keeps two ranked lists of quick entries: text ones as Suggestion rows and audio ones as Snippet
 * rows. Each list has upsert, delete and a query sorted by rank, highest first. Both DAOs come
 * from the shared DatabaseManager session.
 */
package com.lorrimex.dataaccess;

import android.content.Context;

import com.lorrimex.db.ADAudioQuickyDao;
import com.lorrimex.db.ADTextQuickyDao;
import com.lorrimex.db.Snippet;
import com.lorrimex.db.Suggestion;

import java.util.List;

public class QuickyHelper {
	
	public static void insertOrUpdateTextQuicky(Context context, Suggestion quicky) {
		getTextQuickyDao(context).insertOrReplace(quicky);
	}

    public static void removeTextQuicky(Context context, Suggestion quicky) {
        getTextQuickyDao(context).delete(quicky);
    }

    public static List<Suggestion> getSortedTextQuickies(Context context) {
        // Descending rank puts the highest-ranked text entry at index 0. No tie-breaker is given,
        // so SQLite decides the order of equal ranks.
        return getTextQuickyDao(context).queryBuilder().orderDesc(ADTextQuickyDao.Properties.rank).list();
    }

    private static ADTextQuickyDao getTextQuickyDao(Context context) {
        return DatabaseManager.getInstance().getDaoSession().getADTextQuickyDao();
    }

	public static void insertOrUpdateAudioQuicky(Context context, Snippet quicky) {
		getAudioQuickyDao(context).insertOrReplace(quicky);
	}

    public static void removeAudioQuicky(Context context, Snippet quicky) {
        getAudioQuickyDao(context).delete(quicky);
    }
    
    public static List<Snippet> getSortedAudioQuickies(Context context) {
        // Audio entries sort on rankProperty, a different column from the text table's rank.
        return getAudioQuickyDao(context).queryBuilder().orderDesc(ADAudioQuickyDao.Properties.rankProperty).list();
    }

    private static ADAudioQuickyDao getAudioQuickyDao(Context context) {
        return DatabaseManager.getInstance().getDaoSession().getADAudioQuickyDao();
    }

}
