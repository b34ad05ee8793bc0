/*
 * Downloads per-ayah recitation MP3s, and optionally translation MP3s, through the system
 * DownloadManager into reciter and surah folders under the app's external files directory.
 * downloadSurahAudioRecitation checks connectivity and then runs an AsyncTask. That task enqueues
 * one request per ayah while a progress dialog counts them. Files on disk are found again through
 * getRecitationFilePath and getTranslationFilePath, which name each file from zero-padded surah
 * and ayah numbers. deleteSurahAudioRecitation removes one surah's folder for every reciter after
 * confirmation.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;

import java.io.File;

public class DownloadUtil {

    public static void downloadSurahAudioRecitation(Context context, int surahNumber) {
        // Without an active connected network, no task is started and only a toast is shown.
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context,
                "You are not connected to Internet. Please connect to Internet to download audio recitation",
                Toast.LENGTH_LONG).show();
            return;
        }

        new DownloadAudioRecitationAsyncTask(context, surahNumber).execute();
    }

    /**
     * Enqueues requests only for files not already on disk. The existence check uses the padded
     * path from getRecitationFilePath, while the saved file name is the last segment of the URL.
     * Every exception is swallowed here, so one failed ayah does not stop the loop in
     * doInBackground.
     */
    private static void downloadAudioRecitation(Context context, int surahNumber, int ayahNumber,
                                                boolean downloadTranslation) {

        try {
            if (!isAudioRecitationDownloaded(context, surahNumber, ayahNumber)) {
                String fileUrl = Settings.Reciter.getRecitationUrl(context, surahNumber,
                    ayahNumber);
                String[] urlSplit = fileUrl.split("/");
                // For example, a URL ending in "/002005.mp3" gives the file name "002005.mp3".
                String fileName = urlSplit[urlSplit.length - 1];

                DownloadManager.Request request = initDownloadManagerRequest(fileUrl, fileName);

                // set destination
                request.setDestinationInExternalFilesDir(context,
                    "/" + PreferenceUtil.getSelectedReciter(context) + "/" + surahNumber, fileName);

                // start download
                DownloadManager manager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                if (manager != null) {
                    // enqueue only queues the request; the file arrives later, outside this
                    // method.
                    manager.enqueue(request);
                }
            }

            //download translation
            if (downloadTranslation) {
                if (!isAudioTranslationDownloaded(context, surahNumber, ayahNumber)) {
                    String fileUrl = Settings.Reciter.getTranslationUrl(context, surahNumber,
                        ayahNumber);
                    String[] urlSplit = fileUrl.split("/");
                    String fileName = urlSplit[urlSplit.length - 1];

                    DownloadManager.Request request = initDownloadManagerRequest(fileUrl, fileName);

                    // set destination
                    request.setDestinationInExternalFilesDir(context, "/"
                            + Settings.Reciter.Shamshad_Ali_46.toString() + "/" + surahNumber,
                        fileName);

                    // start download
                    DownloadManager manager =
                        (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    if (manager != null) {
                        manager.enqueue(request);
                    }
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Requests are hidden from the downloads UI and from notifications, and may use mobile or
     * Wi-Fi networks. The file name doubles as the request title.
     */
    private static DownloadManager.Request initDownloadManagerRequest(String fileUrl, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));

        // set title and description
        request.setDescription("Downloading audio file");
        request.setTitle(fileName);

        request.setVisibleInDownloadsUi(false);

        // set all network DownloadManager can use
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
            | DownloadManager.Request.NETWORK_WIFI);

        //enable scanning by mediascanner
        request.allowScanningByMediaScanner();

        // set visibility state
        request.setNotificationVisibility(DownloadManager.Request
            .VISIBILITY_HIDDEN);

        return request;
    }

    /**
     * Enqueues every ayah of one surah on a background thread and reports progress per ayah.
     * downloadCount records how many ayahs were processed, so onPostExecute can tell a full run
     * from a cancelled one.
     */
    static class DownloadAudioRecitationAsyncTask extends AsyncTask<String, Integer, Boolean> {

        final Context context;
        final SurahInfo surahInfo;
        private final boolean downloadTranslation;
        ProgressDialog progressDialog;
        private boolean cancelled;
        private int downloadCount;

        DownloadAudioRecitationAsyncTask(Context mContext, int surahNumber) {
            this.context = mContext;
            AyahTextService ayahTextService = new AyahTextService();
            // Surah info is loaded in the constructor, on the calling thread, because onPreExecute
            // needs the ayah count for the progress maximum.
            this.surahInfo = ayahTextService.getSurahInfoBySurah(mContext, surahNumber);
            // The translation setting is read once here, so changing it while the task runs has no
            // effect on this download.
            this.downloadTranslation = PreferenceUtil.isPlayTranslation(mContext);
            downloadCount = 0;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle("Downloading audio");
            progressDialog.setMessage("Please wait...");
            progressDialog.setMax(this.surahInfo.getAyahCount());
            progressDialog.
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // Cancel only sets a flag; the loop checks it before each ayah, and requests already
            // enqueued are not withdrawn.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Cancel", (dialog, which) -> {
                    cancelled = true;
                    progressDialog.dismiss();
                });
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                int surahNumber = surahInfo.getSurahNumber();

                //download bismillah
                if (surahNumber != 1) {
                    DownloadUtil.downloadAudioRecitation(context, 1, 1, downloadTranslation);
                }

                for (int ayahNumber = 1; ayahNumber <= surahInfo.getAyahCount(); ayahNumber++) {
                    if (cancelled) {
                        break;
                    }

                    DownloadUtil.downloadAudioRecitation(context, surahNumber, ayahNumber,
                        downloadTranslation);

                    // Progress reaches ayahCount when the loop completes, which fills the bar
                    // since its maximum is the ayah count.
                    publishProgress(ayahNumber);
                    downloadCount++;
                }
                // Returns true even after a cancel. The break leaves downloadCount short, and
                // onPostExecute relies on that.
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Counts as complete only if every ayah was processed. For example, a 7-ayah surah
            // needs downloadCount == 7, while a cancel after 3 gives "Finished".
            boolean isCompletd = result && downloadCount > 0 && this.surahInfo.getAyahCount().equals(downloadCount);
            if (isCompletd) {
                // Above 15 ayahs the DownloadManager may still be fetching files, so the message
                // says the download goes on in the background rather than that it is done.
                String message = this.surahInfo.getAyahCount() > 15
                    ? "Downloading in background" : "Download completed";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Finished",
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void deleteSurahAudioRecitation(final Context context, final int surahNumber) {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        alert.setTitle("Delete Audio");
        alert.setMessage("Audio of all recitors downloaded for current surah will be deleted.\n\nAre you sure you want to delete?");

        alert.setPositiveButton("YES", (DialogInterface dialog, int whichButton) -> {
            boolean isAudioDeleted = deleteSurahAudioFolder(context, surahNumber);
            if (isAudioDeleted) {
                Toast.makeText(context, "Surah audio deleted", Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        });

        alert.setNegativeButton("NO", (DialogInterface dialog, int whichButton) -> dialog.dismiss());

        alert.create().show();
    }

    /**
     * Walks every Settings.Reciter value, including the translation folder, and deletes
     * "<reciter>/<surah>" under the app's files path. It returns true even when no such folder
     * exists, because delete results are not checked.
     */
    private static boolean deleteSurahAudioFolder(Context context, int surahNumber) {
        try {

            for (Settings.Reciter reciter : Settings.Reciter.values()) {
                String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
                String path = externalStorageDirectory + "/Android/data/"
                    + context.getPackageName() + "/files/" + reciter.toString()
                    + "/" + surahNumber;
                File dir = new File(path);
                deleteRecursive(dir);
            }
            return true;

        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Children are deleted first, because File.delete does not remove a directory that still holds
     * files.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();

            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public static boolean isFileDownloaded(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception exc) {
            return false;
        }
    }

    public static boolean isAudioRecitationDownloaded(Context context, int surahNumber, int ayahNumber) {
        try {
            File file = new File(getRecitationFilePath(context, surahNumber, ayahNumber));
            return file.exists();
        } catch (Exception exc) {
            return false;
        }
    }

    private static boolean isAudioTranslationDownloaded(Context context, int surahNumber, int ayahNumber) {
        try {
            File file = new File(getTranslationFilePath(context, surahNumber, ayahNumber));
            return file.exists();
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Example: surah 2, ayah 5 gives ".../files/<reciter>/2/002005.mp3". The folder number is
     * unpadded, while the file name joins the two padded numbers.
     */
    public static String getRecitationFilePath(Context context, int surahNumber, int ayahNumber) {
        String surahNo = getFormattedNumberForAudio(surahNumber);
        String ayahNo = getFormattedNumberForAudio(ayahNumber);
        String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
        externalStorageDirectory = externalStorageDirectory + "/Android/data/"
            + context.getPackageName() + "/files/"
            + PreferenceUtil.getSelectedReciter(context) + "/" + surahNumber;

        return externalStorageDirectory + "/" + surahNo + ayahNo + ".mp3";
    }

    public static String getTranslationFilePath(Context context, int surahNumber, int ayahNumber) {
        String surahNo = getFormattedNumberForAudio(surahNumber);
        String ayahNo = getFormattedNumberForAudio(ayahNumber);
        String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
        externalStorageDirectory = externalStorageDirectory + "/Android/data/"
            + context.getPackageName() + "/files/"
            + Settings.Reciter.Shamshad_Ali_46.toString() + "/" + surahNumber;

        return externalStorageDirectory + "/" + surahNo + ayahNo + ".mp3";
    }

    /**
     * Left-pads to three digits: 7 gives "007", 42 gives "042", and 114 stays "114". Numbers of
     * 1000 or more come out longer than three digits.
     */
    public static String getFormattedNumberForAudio(Integer number) {
        String formattedString;

        if (number < 10) {
            formattedString = "00" + number;
        } else if (number < 100) {
            formattedString = "0" + number;
        } else {
            formattedString = String.valueOf(number);
        }

        return formattedString;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Only an active network that reports itself as connected counts. A missing
                // service, a missing network or any exception gives false.
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
