/*
 * Collects descriptive device strings when it is built: kernel, ROM, serial and model, taken from
 * shell properties, uname and Build. It also checks a remote service for a newer app version.
 * checkUpdate starts updatecheck, whose background step runs checkForUpdates: it posts the
 * collected fields with wget and parses the reply. When the reply offers an update, the task
 * publishes progress so the UI thread shows a confirmation dialog. The dialog's button handler
 * stores the choice in doUpdate and passes it, together with urlstring, to the listener registered
 * through setOnUpdateAvailable. If no listener is registered by then, the choice is dropped.
 */
package cc.co.telnera.DaemonController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

public class Updater {
    private Context context;
    String romName;
    String kernelName;
    String serialNo;
    String deviceBuild;
    String numVersion;
    String newnamestring;
    boolean updateAvailable;
    String urlstring;
    int count;
    SharedPreferences Settings;
    SharedPreferences.Editor PrefEditor;
    boolean doUpdate;
    /**
     * Runs on the UI thread when a dialog button is pressed. Any other button leaves doUpdate
     * unchanged, but the listener is still notified.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    doUpdate = true;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    doUpdate = false;
                    break;
            }
            FireUpdateAvailable(urlstring, doUpdate);
        }
    };

    public Updater(Context context, SharedPreferences Settings, String numVersion) {
        this.context = context;
        this.Settings = Settings;
        this.numVersion = numVersion;
        PrefEditor = this.Settings.edit();
        kernelName = _getKernelString();
        serialNo = _getSerialNo();
        deviceBuild = _getDeviceBuild();
        romName = _getRomName();
    }

    public void checkUpdate() { new updatecheck().execute(); }

    public String getKernelString() {
        return "Kernel: " + kernelName;
    }

    public String getRomName() {
        // Keeps only the text before the first "by romauthor", trimmed.
        return "ROM: " + romName.split("by romauthor")[0].trim();
    }

    public String getSerialNo()  { return "Unique ID: " + serialNo; }

    public String getDeviceBuild() {
        return "Model: " + deviceBuild;
    }


    private String _getDeviceBuild() {
        String s = ShellInterface.getProcessOutput("getprop ro.product.model");
        if (s.length() < 1)
            s = "Error: Cannot get product model!!!";
        return s;
    }

    /**
     * Build.SERIAL is used when it is non-empty. Otherwise the property commands are tried in
     * order, and the first output longer than 5 characters is accepted. If all fail, the final
     * command yields "error", which is exactly 5 characters, so the loop runs to the end and
     * returns it.
     */
    private String _getSerialNo() {
        String temp = Build.SERIAL;
        if (temp.isEmpty()) {
            String[] SNO_COMMAND = {
                "getprop ro.serialno",
                "getprop ril.IMEI",
                "getprop ro.gsm.imei",
                "echo error"
            };
            for (String p : SNO_COMMAND) {
                temp = ShellInterface.getProcessOutput(p);
                if (temp.length() > 5)
                    break;
            }
        }
        return temp;
    }

    /**
     * Takes the text after "#" in the fourth space-separated token of uname -a; "#12" gives "12".
     * If that text is 3 characters or fewer, the result is rebuilt from the text after the first
     * "-", plus " V" and the text after the first "V" or "v" up to the next "-". Output with fewer
     * than 4 tokens is returned whole.
     */
    private String _getKernelString() {
        String temp, response, temp2[];
        temp = ShellInterface.getProcessOutput("uname -a");
        temp2 = temp.split(" ");
        if (temp2.length > 3) {
            response = temp2[3].split("#")[1];
            if (response.length() <= 3) {
                temp2 = temp.split("-");
                if (temp2.length > 1)
                    response = temp2[1];
                temp2 = temp.split("V");
                if (temp2.length > 1) {
                    response += " V" + temp2[1].split("-")[0];
                } else {
                    temp2 = temp.split("v");
                    if (temp2.length > 1) {
                        response += " V" + temp2[1].split("-")[0];
                    }
                }
            }
        } else
            response = temp;

        return response;
    }


    /**
     * Falls back from the product version property to Build.DISPLAY, then to the display id
     * property.
     */
    private String _getRomName() {
        String temp = "getprop ro.product.version", s;
        s = ShellInterface.getProcessOutput(temp);
        if (s.isEmpty())
            s = Build.DISPLAY;
        if (s.isEmpty()) {
            temp = "getprop ro.build.display.id";
            s = ShellInterface.getProcessOutput(temp);
        }
        return s;
    }

    /**
     * The fields go into a single-quoted POST body, so each value is escaped to keep it inside the
     * quotes.
     */
    private String _assembleUrl(String fname, boolean quiet) {
        return "busybox wget -O " + fname + (quiet ? " -q " : "") +
                "--post-data='" +
                "s=" + _quoteArg(serialNo) + "&" +
                "r=" + _quoteArg(romName) + "&" +
                "k=" + _quoteArg(kernelName) + "&" +
                "d=" + _quoteArg(deviceBuild) + "&" +
                "v=" + _quoteArg(numVersion) + "' " +
                "http://updates.example/checkver.php";
    }

    private static String _quoteArg(String value) {
        // Each ' becomes '\'' (close the quote, add an escaped quote, reopen), and String.valueOf
        // turns a null value into "null".
        return String.valueOf(value).replace("'", "'\\''");
    }

    /**
     * Runs as one shell script: it rewrites resolv.conf while /system is writable, downloads the
     * reply to a temporary file, prints it and deletes it. Any reply containing "http" counts as
     * an update; the first space-separated token is the new version name and the second is the
     * URL.
     */
    private Boolean checkForUpdates() {
        Boolean ret_val = false;
        String temp;
        temp = "busybox mount -o remount,rw /system;\n" +
                "echo nameserver 8.8.8.8 > /etc/resolv.conf;\n" +
                "echo nameserver 8.8.4.4 >> /etc/resolv.conf;\n" +
                "busybox mount -o remount,ro /system;\n" +
                _assembleUrl("/data/dc_check_upd", true) + ";\n" +
                "cat /data/dc_check_upd;\n" +
                "rm /data/dc_check_upd";
        temp = ShellInterface.getProcessOutput(temp);
        if (temp.length() < 1)
            ret_val = false;
        else if (temp.contains("http")) {
            urlstring = temp.split(" ")[1];
            newnamestring =  temp.split(" ")[0];
            ret_val = true;
        }
        return ret_val;
    }

    public void setOnUpdateAvailable(OnUpdateAvailable listener)
    {
        onUpdateAvailable = listener;
    }

    private void FireUpdateAvailable(String urlstring, boolean doupdate)
    {
        if (onUpdateAvailable != null)
            onUpdateAvailable.onAvailableUpdate(urlstring, doupdate);
    }

    public interface OnUpdateAvailable
    {
        void onAvailableUpdate(String url, boolean doUpdate);
    }

    /**
     * Stays null until a caller registers a listener, and FireUpdateAvailable checks for that.
     */
    public OnUpdateAvailable onUpdateAvailable = null;

    private class updatecheck extends AsyncTask<Boolean, String, String> {


        @Override
        protected void onPreExecute() {   }

        @Override
        protected String doInBackground(Boolean... params) {
            updateAvailable = checkForUpdates();
            // Cleared before the dialog can appear, so an earlier answer is not carried into this
            // check.
            doUpdate = false;
            if (updateAvailable)
                this.publishProgress("");
            return (doUpdate ? "Success" : "Cancelled");
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Daemon Controller v" + newnamestring + " is available..\nDownload now?")
                    .setPositiveButton("Install", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();
        }
        @Override
        protected void onPostExecute(String result) {   }
    }

}
