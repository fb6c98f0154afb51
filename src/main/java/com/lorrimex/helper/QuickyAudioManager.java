package com.lorrimex.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrimex.dataaccess.QuickyHelper;
import com.lorrimex.db.Snippet;
import com.lorrimex.event.StringValue;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Cache of audio quickies backed by the local DB. The list is static, so all instances share it.
 */
public class QuickyAudioManager {

    private static List<Snippet> quickyAudios = new ArrayList<>();

    private static QuickyAudioManager instance;

    public static QuickyAudioManager getInstance() {
        if (instance == null) {
            instance = new QuickyAudioManager();
        }
        return instance;
    }

    /**
     * Check if there is any audio quicky or not in the db.
     * If not, then add all audio quicky it in the db.
     */
    public void addDefaultAudioQuicky() {
        // Copies the bundled defaults only when the DB holds no audio quickies. The cache is not
        // consulted.
        List<Snippet> audioQuickies = QuickyHelper.getSortedAudioQuickies(BoloApplication.getInstance());
        if (audioQuickies.size() == 0) {
            copyDefaultAudioQuicky();
        }
    }

    /**
     * Remove the given audio quickies from the cached list
     */
    public void deleteAudioQuickies(List<Snippet> deleteAudios) {
        // Removes entries from the cache only. DB rows are left as they are.
        quickyAudios.removeAll(deleteAudios);
    }

    /***
     * Add a new audio quicky to the local DB and put it at the top
     * of the cached list
     */
    public void addNewAudioQuicky(String fileName, String text, Integer duration) {

        // The rank is one above the cache head, for example head rank 4 gives 5, and an empty
        // cache gives 0. Load the cache with getQuickiesAudio() first or the rank restarts at 0.
        int rank = 0;
        if (quickyAudios.size() > 0) {
            rank = quickyAudios.get(0).getRank();
            rank++;
        }

        String path = getQuickyAudioPath() + fileName;
        Snippet quickyAudio = new Snippet();
        quickyAudio.setUrl(path);
        quickyAudio.setText(text);
        quickyAudio.setRank(rank);
        quickyAudio.setDuration(duration);

        QuickyHelper.insertOrUpdateAudioQuicky(BoloApplication.getInstance(), quickyAudio);

        // Inserted at index 0 so the newest entry stays at the head that the next rank is read
        // from.
        quickyAudios.add(0, quickyAudio);

        // Posted after both DB and cache are updated, so subscribers see the new entry.
        EventBus.getDefault().post(new StringValue("quicky_audio"));
    }

    public List<Snippet> getQuickiesAudio() {
        // Reloads from the DB whenever the cache is empty, so a fully emptied cache is refilled on
        // the next call.
        if (quickyAudios == null || quickyAudios.size() == 0) {
            quickyAudios = new ArrayList<>(QuickyHelper.getSortedAudioQuickies(BoloApplication.getInstance()));
        }
        return quickyAudios;
    }

    // QUICKY AUDIO FILE HANDLING
    public static String getQuickyAudioPath() {
        AppUtils.getInstance();
        // The path ends in a slash, so file names are appended directly. The directory is created
        // on first use.
        String filePath = AppUtils.storagePath + "/Quicky/Audio/";
        File file = new File(filePath);
        boolean isPresent = file.exists();
        if (!isPresent) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * Copy the default audio quicky to the new Audio Quicky directory.
     * Add it to the local DB and it into the quickyAudio returning quickyList
     */
    public static void copyDefaultAudioQuicky() {
        QuickyAudioManager.getInstance();
        String audioPath = QuickyAudioManager.getQuickyAudioPath();

        // Check for the default audio quickies
        Context context = BoloApplication.getInstance();
        AssetManager assetManager = context.getAssets();

        String[] fileNames = null; // TODO: cant remove because doesnt compile without initialization
        try {
            fileNames = assetManager.list("QuickyAudio");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For every audio quicky , copy it from the asset folder to the local audio quicky folder
        for (String filename : fileNames) {

            // Log the asset file being copied
            System.out.println("asset File name: QuickyAudio/" + filename);

            InputStream in = null;
            OutputStream out = null;

            // Any failure, whether in the copy or the DB insert, skips only this file and the loop
            // moves on.
            try {
                //Start the Input and OutputStreams
                in = assetManager.open("QuickyAudio/" + filename);
                // Overwrites any existing file of the same name in the quicky folder.
                out = new FileOutputStream((audioPath + filename));

                FileUtils.copyFileStream(in, out);

                in.close();
                out.flush();
                out.close();

                String quickyAudioText = "";
                Integer quickyAudioDuration = 0;

                // Known asset names get their display text and duration. Any other asset gets
                // empty text and duration 0.
                switch (filename) {

                    case "bodyguard.mp3":
                        quickyAudioText = "Bodyguard";
                        quickyAudioDuration = 5;
                        break;

                    case "bond.wav":
                        quickyAudioText = "James Bond";
                        quickyAudioDuration = 3;
                        break;

                    case "giveadamn.wav":
                        quickyAudioText = "Give a damn";
                        quickyAudioDuration = 2;
                        break;

                    case "heymaa.mp3":
                        quickyAudioText = "Hey Maa";
                        quickyAudioDuration = 2;
                        break;

                    case "iloveu.mp3":
                        quickyAudioText = "I love you";
                        quickyAudioDuration = 5;
                        break;

                    case "picture.mp3":
                        quickyAudioText = "Dirty picture";
                        quickyAudioDuration = 5;
                        break;

                    case "sunnydeol.mp3":
                        quickyAudioText = "Sunny Deol";
                        quickyAudioDuration = 3;
                        break;

                    case "terminator.wav":
                        quickyAudioText = "Terminator";
                        quickyAudioDuration = 1;
                        break;

                    default:
                        break;
                }

                // Add each audio quicky to the local DB
                // and also to the quickies audio returning list
                String path = QuickyAudioManager.getQuickyAudioPath() + filename;
                Snippet quickyAudio = new Snippet();
                quickyAudio.setUrl(path);
                quickyAudio.setText(quickyAudioText);
                // All defaults share rank 0, so a quicky added later ranks above them.
                quickyAudio.setRank(0);
                quickyAudio.setDuration(quickyAudioDuration);

                QuickyHelper.insertOrUpdateAudioQuicky(BoloApplication.getInstance(), quickyAudio);

                // Appended in the order the asset listing returns them.
                quickyAudios.add(quickyAudio);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
