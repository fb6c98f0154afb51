/*
 * Static helpers that screens call directly. The first use of the class, through its static block
 * or getInstance, builds the single instance. Its constructor picks the app's files folder and
 * sets the static storagePath and rootPath that the path and bitmap helpers read. Preference
 * helpers write to the default SharedPreferences with commit. The date helpers share daysAgo for
 * their day buckets, the bitmap helpers share sampleSize to decode large images at reduced size,
 * and toasts are posted to the main looper.
 */
package com.lorrimex.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.FullProfileUserActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * App-wide helpers: storage folders, shared preferences, session info, screen sizes, date strings,
 * bitmaps and files, keyboard, toasts and view animations.
 */
public class AppUtils {

    /**
     * Built once by getInstance; the constructor's work is what sets the static paths.
     */
    private static AppUtils instance;

    /** App-specific storage root; Profiles/, Attachments/, Temp/ and Quicky/Audio/ live under it. */
    public static String storagePath;
    /**
     * Set to the same folder as storagePath by the constructor, and null until it has run.
     */
    public static String rootPath;

    static {
        // Several callers read storagePath/rootPath directly, without calling getInstance() first.
        try {
            // If getInstance throws IllegalStateException here, the class still loads and both
            // paths stay null until a later getInstance call succeeds.
            getInstance();
        } catch (IllegalStateException e) {
            // No application yet: the paths are set by the first getInstance().
        }
    }

    private AppUtils() {
        Context context = BoloApplication.getInstance();
        // getExternalFilesDir returns null when external storage is not available, and then the
        // internal files folder is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        storagePath = root.getAbsolutePath();
        rootPath = storagePath;
        // mkdirs also creates missing parents, so /Quicky is made together with /Quicky/Audio. Its
        // result is ignored.
        for (String folder : new String[]{"/Profiles", "/Attachments", "/Temp", "/Quicky/Audio"}) {
            new File(storagePath + folder).mkdirs();
        }
    }

    /**
     * Synchronized so two threads calling at the same moment cannot run the constructor twice.
     */
    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public static String getAppSpecificRootFolder() {
        // Going through getInstance makes sure the folders are set up before the path is read.
        return getInstance().storagePath;
    }

    /** Public folder for saved media of one kind, e.g. "Image" gives ".../<app>/Image/". */
    public static String getAppPublicPath(String suffix) {
        // Creates the folder on every call. The returned path ends with a slash so callers can
        // append a file name.
        String path = StoragePaths.boloFolder + "/" + suffix + "/";
        new File(path).mkdirs();
        return path;
    }

    /** The thumbnail image at path, decoded at most at screen size; null if there is none. */
    public Bitmap getThumbnailBitmap(String path) {
        return getSampledBitmap(path);
    }

    // ---------------------------------------------------------------- shared preferences

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application, so these helpers also work from code that
        // has no context at hand.
        if (context == null) {
            context = BoloApplication.getInstance();
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveToSharedPrefs(Context context, String key, String value) {
        // commit writes synchronously before returning, and its success flag is ignored.
        prefs(context).edit().putString(key, value).commit();
    }

    /** The stored string, or "" when the key was never saved. */
    public static String getFromSharedPrefs(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void removeFromSharedPrefs(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static void saveLongToSharedPrefs(Context context, String key, Long value) {
        // A null value removes the key, so a later getLongFromSharedPrefs reads 0 again.
        if (value == null) {
            prefs(context).edit().remove(key).commit();
        } else {
            prefs(context).edit().putLong(key, value).commit();
        }
    }

    /** The stored number, or 0 when the key was never saved. */
    public static Long getLongFromSharedPrefs(Context context, String key) {
        // A stored 0 cannot be told apart from a missing key.
        return prefs(context).getLong(key, 0L);
    }

    // ---------------------------------------------------------------- session

    /** Persists the registered account and refreshes the cached session values. */
    public static void updateUserInfo(Long userId, String token, Long phoneNo, String country) {
        UserSession session = UserSession.getInstance();
        session.setUserId(userId);
        session.setToken(token);
        session.setPhoneNo(phoneNo);
        session.setCountry(country);
    }

    /** The app came to the foreground: (re)connect the socket. */
    public static void applicationInForeground() {
        SocketManager.getInstance().start();
    }

    // ---------------------------------------------------------------- screen and text

    public static int getScreenWidthPixel() {
        // These read the system display metrics, not the app window's. getScreenWidthMetrics and
        // getScreenHeightMetrics ask the activity's display instead.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthMetrics(Activity activity) {
        // Fills a fresh DisplayMetrics from the activity's default display.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeightMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Width in pixels of text drawn with the paint of textView. */
    public static int getWidth(TextView textView, String text) {
        // Null text measures as zero. The width is rounded up so that a fractional pixel is not
        // lost.
        if (text == null) {
            return 0;
        }
        return (int) Math.ceil(textView.getPaint().measureText(text));
    }

    /**
     * Fits joined member names ("A, B, C") into maxWidth pixels of textView: as many leading names
     * as fit are kept and the rest are counted, e.g. "A, B +3". The names are returned unchanged
     * when they fit.
     */
    public static String getNewThreadName(int maxWidth, TextView textView, String names) {
        if (names == null) {
            return "";
        }
        Paint paint = textView.getPaint();
        if (paint.measureText(names) <= maxWidth) {
            return names;
        }
        // Names are split on the exact separator ", ", so a name that itself holds ", " counts as
        // two.
        List<String> parts = new ArrayList<String>(Arrays.asList(names.split(", ")));
        // Tries from the most names kept down to one, so the longest prefix that fits wins. For
        // example, "A, B, C, D, E" tries "A, B, C, D +1", then "A, B, C +2", down to "A +4".
        for (int kept = parts.size() - 1; kept > 0; kept--) {
            String candidate = TextUtils.join(", ", parts.subList(0, kept)) + " +" + (parts.size() - kept);
            if (paint.measureText(candidate) <= maxWidth) {
                return candidate;
            }
        }
        // Even the first name plus its count does not fit, so the first name is cut with an
        // ellipsis to the room left after the " +N" suffix. A single name gets no suffix and may
        // use the whole width.
        String rest = parts.size() > 1 ? " +" + (parts.size() - 1) : "";
        // The space is clamped at zero when the suffix alone is wider than maxWidth.
        CharSequence first = TextUtils.ellipsize(parts.get(0), textView.getPaint(),
                Math.max(0, maxWidth - paint.measureText(rest)), TextUtils.TruncateAt.END);
        return first + rest;
    }

    // ---------------------------------------------------------------- dates

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares calendar days in the default time zone, not 24-hour spans.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** 0 today, 1 yesterday, and so on (calendar days). */
    private static int daysAgo(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        int days = 0;
        // Steps the date forward one day at a time until it reaches today, so the count is in
        // calendar days: 23:59 yesterday gives 1. Dates today or in the future give 0. The loop
        // stops at 8, so anything eight or more days back gives 8.
        while (!sameDay(day, today) && day.before(today) && days < 8) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return days;
    }

    /** Date shown in the chat lists: time today, "Yesterday", weekday within a week, else the date. */
    public static String getChatDateString(Date date) {
        if (date == null) {
            return "";
        }
        // Days 2 to 6 show the weekday. Because of the cap in daysAgo, 7 and 8 both fall through
        // to the numeric date.
        int days = daysAgo(date);
        if (days == 0) {
            // A new SimpleDateFormat is made on each call, so no formatter instance is shared
            // between threads.
            return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
        } else if (days == 1) {
            return "Yesterday";
        } else if (days < 7) {
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date);
    }

    /** Time of a chat message, e.g. "3:05 PM". */
    public static String getChatTimestamp(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
    }

    /** Day label above a group of chat messages: "Today", "Yesterday" or the full date. */
    public static String changeDateRelativeFormat(Context context, Date date) {
        if (date == null) {
            return "";
        }
        // Uses the same day buckets as getChatDateString, but anything two or more days back shows
        // the full date.
        int days = daysAgo(date);
        if (days == 0) {
            return "Today";
        } else if (days == 1) {
            return "Yesterday";
        }
        return new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(date);
    }

    /** Last-seen text of a user: "Active now", "Active 5 min ago", ... */
    public static String getActiveDateString(Date date) {
        if (date == null) {
            return "";
        }
        // Whole seconds, truncated. A date in the future gives a negative value and so reads as
        // "Active now".
        long seconds = calculateSecondsBetweenDates(date, new Date());
        if (seconds < 60) {
            return "Active now";
        } else if (seconds < 60 * 60) {
            // Minutes are truncated: 119 s gives "Active 1 min ago".
            return "Active " + (seconds / 60) + " min ago";
        } else if (daysAgo(date) == 0) {
            return "Active today at " + getChatTimestamp(date);
        } else if (daysAgo(date) == 1) {
            return "Active yesterday at " + getChatTimestamp(date);
        }
        // Two or more calendar days back shows the month and day only, without the year.
        return "Active on " + new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
    }

    public static long calculateSecondsBetweenDates(Date startDate, Date endDate) {
        // Integer division truncates toward zero, so 1999 ms gives 1.
        return (endDate.getTime() - startDate.getTime()) / 1000;
    }

    // ---------------------------------------------------------------- bitmaps and files

    /**
     * Paints a one-colour icon in the colour. Placeholder art that carries its control's word (a
     * shape of one colour, the word in another) keeps its colours, so the word stays readable and
     * neighbouring buttons stay apart; the colour then shows as a frame round it, so what the code
     * marks by colour (an active button, the pen colour) still shows.
     */
    public static Drawable changeIconColor(Drawable drawable, int color) {
        // A null drawable gives null.
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the colour filter does not spread to other
        // drawables loaded from the same resource.
        Drawable icon = drawable.mutate();
        // Without a constant state no copy can be made for the frame, so such art is tinted as a
        // whole, like a plain icon.
        if (!carriesWord(icon) || icon.getConstantState() == null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            return icon;
        }
        // The frame is a second copy, mutated separately and tinted with SRC_IN. That mode keeps
        // the shape's alpha and replaces all its colours with the given one, while the art layer
        // on top stays untinted.
        Drawable frame = icon.getConstantState().newDrawable().mutate();
        frame.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return new FramedIcon(frame, icon);
    }

    /** What carriesWord found per resource bitmap: list rows ask again on every bind. */
    private static final Map<Bitmap, Boolean> wordArt = new WeakHashMap<Bitmap, Boolean>();

    /** True for a picture whose opaque pixels have more than one colour: a shape with its word. */
    private static synchronized boolean carriesWord(Drawable drawable) {
        // Only bitmap drawables are inspected. Any other drawable counts as one colour and is
        // tinted as a whole.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null) {
            return false;
        }
        // The method is synchronized because WeakHashMap does not handle concurrent use. A bitmap
        // is scanned only the first time it is seen.
        Boolean known = wordArt.get(bitmap);
        if (known == null) {
            known = hasTwoOpaqueColours(bitmap);
            wordArt.put(bitmap, known);
        }
        return known;
    }

    /**
     * Reads every pixel into an array of width × height ints, so a single call costs memory and
     * time in proportion to the image area.
     */
    private static boolean hasTwoOpaqueColours(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        int first = 0;
        for (int pixel : pixels) {
            // Only fully opaque pixels count, so soft, partly transparent edges of a one-colour
            // shape do not look like a second colour.
            if (pixel >>> 24 != 0xFF) {
                continue;
            }
            // 0 works as "none seen yet" because an opaque pixel has alpha 0xFF and so can never
            // equal 0.
            if (first == 0) {
                first = pixel;
            } else if (pixel != first) {
                // Returns at the first opaque pixel that differs from the first one found.
                return true;
            }
        }
        return false;
    }

    /** The frame fills the bounds and the art sits a sixteenth inside it; the size is the art's. */
    private static final class FramedIcon extends LayerDrawable {
        private final Drawable art;

        FramedIcon(Drawable frame, Drawable art) {
            super(new Drawable[]{frame, art});
            this.art = art;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The inset is a sixteenth of the width and at least 1 px: 48 px gives 3 and 10 px
            // gives 1. The same value is used on all four sides.
            int inset = Math.max(1, bounds.width() / 16);
            setLayerInset(1, inset, inset, inset, inset);
            // The inset is set before the superclass lays out its layers, so the new bounds
            // already use it.
            super.onBoundsChange(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            // Reporting the art's size keeps the framed icon the same size as the unframed one.
            return art.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return art.getIntrinsicHeight();
        }
    }

    private static int sampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the image size is read; no pixels are decoded.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // A target that is not positive turns sampling off.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Doubles while the halved image is still at least the target in both directions, so the
        // decoded image never ends up smaller than the target. For example, 4000×3000 for 800×600
        // goes to 2, then to 4 (1000×750), and stops before 8 (500×375).
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The image at path, scaled to fit within width x height (aspect kept); null if unreadable. */
    public static Bitmap getScaledBitmap(String path, int width, int height) {
        // A null path or a missing file gives null.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(path, width, height);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Without a positive target the sampled bitmap is returned as decoded.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect: 1000×750 into 800×600 gives min(0.8, 0.8) = 0.8 and
        // so 800×600. An image already inside the box (scale ≥ 1) is not enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        // At least 1 px, so a very thin image does not scale to zero width or height.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The image at path, sampled down to about the screen size. */
    public static Bitmap getSampledBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Targets the full screen, so a large photo decodes at a power-of-two reduction that is no
        // smaller than the screen.
        options.inSampleSize = sampleSize(path, getScreenWidth(), getScreenHeight());
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(String path) {
        // An OutOfMemoryError from decoding gives null instead of ending the app.
        try {
            return getSampledBitmap(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes bitmap as a PNG file dir/fileName (dir is created); false if it cannot be written. */
    public static boolean copyBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return false;
        }
        return FileUtils.copyBitmap(bitmap, dir, fileName, true);
    }

    /** Saves bitmap in the Temp folder and returns its file Uri. */
    public static Uri getUriFromBitmap(Context context, Bitmap bitmap) {
        String dir = getInstance().storagePath + "/Temp/";
        String name = "Bitmap_" + System.currentTimeMillis() + ".png";
        // Gives null when the bitmap is null or cannot be written.
        if (!copyBitmap(bitmap, dir, name)) {
            return null;
        }
        return Uri.fromFile(new File(dir + name));
    }

    /** File path behind a file:// or media content:// Uri. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the content resolver for the DATA column. When the query gives no row, no such
            // column or throws, the code falls through to the raw Uri path below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback: the path part of the Uri, which for a content Uri is whatever the provider put
        // there.
        return uri.getPath();
    }

    public static String getPath(Uri uri) {
        return getPathFromUri(BoloApplication.getInstance(), uri);
    }

    private static int fileDimension(int type, String path, boolean width) {
        // Type 7 is read from video metadata; any other type is measured as an image.
        if (type == 7) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(width
                        ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                        : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Missing metadata gives 0. A value that is not a number throws and also ends as 0
                // through the catch.
                return value == null ? 0 : Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                try {
                    // The retriever is released on every path, and an error while releasing is
                    // only printed.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // When the file cannot be decoded, BitmapFactory leaves -1 in the out fields, which is
        // raised to 0 here.
        return Math.max(0, width ? bounds.outWidth : bounds.outHeight);
    }

    /** Pixel width of an image (type 1) or video (type 7) file. */
    public static int getFileWidth(int type, String path) {
        return fileDimension(type, path, true);
    }

    public static int getFileHeight(int type, String path) {
        return fileDimension(type, path, false);
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token needed to hide
            // the keyboard.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeKeyboard(Context context, EditText editText) {
        // Clears the focus, then hides the keyboard using the field's own window.
        editText.clearFocus();
        hideKeyboard(context, editText);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses SHOW_FORCED, so no view is needed. A keyboard shown this way stays up until it is
        // hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first, because showSoftInput expects the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---------------------------------------------------------------- toolbar and toasts

    public static void showToolbar(Toolbar toolbar) {
        toolbar.animate().translationY(0).setDuration(200).start();
    }

    public static void hideToolbar(Toolbar toolbar) {
        // Moves the toolbar up by its bottom coordinate, which for a toolbar at the top of its
        // parent is its full height.
        toolbar.animate().translationY(-toolbar.getBottom()).setDuration(200).start();
    }

    private static void toast(final String text, final int length) {
        // Posted to the main looper so a toast can be requested from any thread. It is shown with
        // the application context.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BoloApplication.getInstance(), text, length).show();
            }
        });
    }

    public static void showShortToast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    // ---------------------------------------------------------------- animations

    /** Shakes a view sideways, e.g. to mark wrong input. */
    public static void shakeAnimation(View view) {
        // Moves up to 20 px sideways; CycleInterpolator(5) turns this into five swings between −20
        // and +20 px over 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(shake);
    }

    public static void tadaAnimation(View view) {
        // Ten keyframes spread evenly over 1000 ms, about 111 ms apart: the view shrinks to 90%,
        // grows to 110% while rocking ±3°, then returns to normal.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat(View.ROTATION, 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f);
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000).start();
    }

    public static void swingAnimation(View view) {
        // The rotation sways with shrinking swings of 10°, 6° and 3°, and ends at 0 after 800 ms.
        ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f).setDuration(800).start();
    }

    public static void pulseAnimation(Context context, View view) {
        // Grows to 115% and back in 300 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).setDuration(300).start();
    }

    /** Plays animRes on view; show makes the view visible first, otherwise it is gone at the end. */
    public static void startAnimation(Context context, int animRes, final View view, final boolean show) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        // The view is made visible before the start so the entrance is seen. Otherwise the
        // listener hides the view only once the exit animation ends.
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        view.startAnimation(animation);
    }

    /**
     * Resizes button from (fromWidth, fromHeight) to (toWidth, toHeight). While loading, the
     * label is cleared and the button disabled; otherwise the label comes back when it ends.
     */
    public static void loadAnimation(Context context, int fromWidth, int fromHeight, final int toWidth,
                                     final int toHeight, final Button button, final String label,
                                     final boolean loading) {
        // The same LayoutParams object is changed on each frame and set back, which makes the
        // button lay out again.
        final ViewGroup.LayoutParams params = button.getLayoutParams();
        if (loading) {
            button.setText("");
            button.setEnabled(false);
        }
        // The holder names "width" and "height" are the keys read back in the update listener.
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("width", fromWidth, toWidth);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", fromHeight, toHeight);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(width, height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A button with no layout params is not resized, but the end listener still runs.
                if (params != null) {
                    params.width = (Integer) animation.getAnimatedValue("width");
                    params.height = (Integer) animation.getAnimatedValue("height");
                    button.setLayoutParams(params);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a loading resize the button stays blank and disabled. Only a call with
                // loading false restores the label and the enabled state.
                if (!loading) {
                    button.setText(label);
                    button.setEnabled(true);
                }
            }
        });
        animator.start();
    }

    // ---------------------------------------------------------------- actions

    public static void showProfile(Context context, Long userId, String name, Long phoneNo, String from) {
        Intent intent = new Intent(context, FullProfileUserActivity.class);
        // Null ids are sent as 0, since the extras are primitive longs.
        intent.putExtra("userId", userId == null ? 0L : userId.longValue());
        intent.putExtra("name", name);
        intent.putExtra("phoneNo", phoneNo == null ? 0L : phoneNo.longValue());
        context.startActivity(intent);
    }

    /** Offers the app's invite text to any app that shares plain text (as CalllistActivity does for WhatsApp). */
    public static void shareApp(Context context) {
        String text = "bye bye Typing, Let's Bolo.\nSmartest and Most Secure Chat Ever. Free Chat, Phone & Video Calls\nhttps://app.example";
        // For the country code "IN", the text gets one more line.
        if ("IN".equalsIgnoreCase(UserSession.getInstance().getCountry())) {
            text += "\nProudly Made in India";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Opens an email draft holding the text of the thread's conversation. */
    public static void sendEmail(Context context, ADThread thread) {
        StringBuilder body = new StringBuilder();
        // Builds one line per message, "date - sender: text", leaving out any part that is
        // missing.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy h:mm a", Locale.getDefault());
        List<Message> messages = thread.getMessages();
        if (messages != null) {
            for (Message message : messages) {
                String sender = message.getADUser() != null ? message.getADUser().getName() : "";
                String date = message.getCreatedAt() != null ? format.format(message.getCreatedAt()) : "";
                String text = message.getText() != null ? message.getText() : "";
                body.append(date).append(" - ").append(sender).append(": ").append(text).append("\n");
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // A one-to-one thread has no name: the subject names the other person, as the chat's title does.
        String name = thread.getName();
        // When the thread has no name and there is not exactly one user, the subject ends as "Chat
        // with ".
        if (TextUtils.isEmpty(name)) {
            List<ADUser> users = ThreadUserRepository.getUsers(context, thread);
            name = users.size() == 1 ? users.get(0).getName() : "";
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "Chat with " + name);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    /** "Locality, Country" of a position from the Geocoder, or "" when none is found. */
    public static String getShortLocationName(Context context, Double latitude, Double longitude) {
        try {
            // getFromLocation does a blocking lookup, so this belongs off the main thread. Null
            // coordinates throw on unboxing and end as "" through the catch.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                List<String> parts = new ArrayList<String>();
                // The place falls back from locality to sub-admin area to admin area. Either the
                // place or the country may be missing, so the result can be just one of them.
                String place = address.getLocality() != null ? address.getLocality()
                        : (address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea());
                if (place != null) {
                    parts.add(place);
                }
                if (address.getCountryName() != null) {
                    parts.add(address.getCountryName());
                }
                return TextUtils.join(", ", parts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
