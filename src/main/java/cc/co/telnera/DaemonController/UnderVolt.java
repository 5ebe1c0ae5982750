/*
 * Reads the CPU0 cpufreq voltage table through shell commands, parses it into parallel string
 * arrays of frequencies, default values and editable values, and writes edited values back to the
 * kernel. The constructor picks one of three table layouts, sets sgs when the third is used, and
 * creates a reset script under /data only if one is not already there. Callers change chgTable
 * through the 25-step methods or resetAll, then pass an array to commandsToExec or commit, both of
 * which make that array the new chgTable. All file access goes through
 * ShellInterface.getProcessOutput, and readFile returns the literal "file_not_found" for a missing
 * file.
 */
package cc.co.telnera.DaemonController;

public class UnderVolt {
    private String fPath = "/sys/devices/system/cpu/cpu0/cpufreq";
    private final String vddLevelsFile = "vdd_levels";
    private final String voltageTableFile = "frequency_voltage_table";
    private final String uvTableFile = "UV_mV_table";
    private boolean sgs = false;
    public String[] freqTable;
    public String[] valTable;
    public String[] chgTable;
    public String[] diff;
    public String[] count;
    private boolean available;
    public String resetCommands;

    public UnderVolt() {
        String temp;
        // The filtered read turns each "freq: value" line into "freq:value", and xargs joins the
        // lines into one space-separated string.
        temp = readFile(fPath, vddLevelsFile, true).trim();
        if (temp.equals("file_not_found")) {
            // fPath keeps this suffix for the object's lifetime, so commandsToExec later writes
            // into the same directory the table was read from.
            fPath = fPath + "/" + "vdd_table";
            temp = readFile(fPath, vddLevelsFile, true).trim();
            if (temp.equals("file_not_found")) {
                temp = readFile(fPath, voltageTableFile, false);
                sgs = true;
            }
        }
        available = !temp.equals("file_not_found");
        if (available) {
            // The filtered layout is one line of "freq:value" tokens; the sgs layout is
            // unfiltered, with one row per line and space-separated columns.
            String[] rows = temp.split(sgs ? "\n" : " ");
            String vddFrequency = "";
            String vddDefault = "";
            String vddCount = "";
            String vddChanges = "";
            String splitterToken;
            if (!sgs)
                splitterToken = ":";
            else
                splitterToken = " ";
            for (int i = 0; i < rows.length; i++) {
                if (i != 0) {
                    // A frequency lower than the previous row's clears everything gathered so far,
                    // so only the last ascending run is kept. For example, rows 100,200,50,150
                    // give freqTable 50,150 but count "2 3", because i is not reset. A non-numeric
                    // first column throws NumberFormatException.
                    if ((Integer.valueOf(rows[i].split(splitterToken)[0].trim()) < Integer.valueOf(rows[i-1].split(splitterToken)[0].trim())) && !sgs) {
                        vddFrequency = "";
                        vddDefault = "";
                        vddCount = "";
                        vddChanges = "";
                    }
                }
                vddFrequency += rows[i].split(splitterToken)[0].trim() + " ";
                vddDefault += rows[i].split(splitterToken)[1].trim() + " ";
                if (sgs)
                    vddChanges += rows[i].split(splitterToken)[2].trim() + " ";
                vddCount += String.valueOf(i) + " ";
            }
            freqTable = vddFrequency.split(" ");
            valTable = vddDefault.split(" ");
            if (sgs)
                chgTable = vddChanges.split(" ");
            else
                chgTable = vddDefault.split(" ");
            count = vddCount.split(" ");

            // The reset commands survive restarts; they are regenerated only when the saved file
            // is missing.
            resetCommands = readFile("/data", ".dcVddDefault", false);
            if ("file_not_found".equals(resetCommands)) {
                // commandsToExec replaces chgTable with its argument, so the current edits are
                // saved here and put back afterwards.
                String[] current = chgTable;
                resetCommands = commandsToExec(valTable);
                chgTable = current;
                writeFallBack(resetCommands);
            }
            temp = readFile("/etc/init.d", "99uv", false);
            if ("file_not_found.equals".equals(temp)) {
                ShellInterface.getProcessOutput("busybox mount -o remount,rw /system;rm /etc/init.d/99uv;");
            }
        }
    }

    private void writeFallBack(String resetCommands) {
        String[] temp = resetCommands.split("\n");
        ShellInterface.getProcessOutput("rm /data/.dc_vdd_default;\n ");
        // Each line is appended separately with echo -e, so the file ends up holding one command
        // per line.
        for (int i = 0; i < temp.length; i++) {
            ShellInterface.getProcessOutput("echo -e \"" + temp[i]+"\" >> /data/.dcVddDefault; ");
        }
    }

    public void decreaseBy25() {
        int temp;
        // Each entry is parsed, moved by 25 and stored back as text, so "1200" becomes "1175"; a
        // non-numeric entry throws.
        for (int i = 0; i < chgTable.length; i++) {
            temp = Integer.valueOf(chgTable[i]) - 25;
            chgTable[i] = String.valueOf(temp).trim();
        }
    }

    public void resetAll() {
        // Copies the defaults in place, assuming valTable is at least as long as chgTable.
        for (int i = 0; i < chgTable.length; i++) {
            chgTable[i] = valTable[i];
        }
    }

    public void increaseBy25() {
        int temp;
        for (int i = 0; i < chgTable.length; i++) {
            temp = Integer.valueOf(chgTable[i]) + 25;
            chgTable[i] = String.valueOf(temp).trim();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * On boot, the marker files decide whether the commands run. If boot_once exists without
     * first_boot, the script exits. Otherwise first_boot or boot_okay is turned into boot_once and
     * the commands run. After 1200 seconds the background block swaps boot_once for boot_okay. A
     * boot that does not last that long leaves boot_once behind, so the next boot skips the
     * values.
     */
    public String initScriptAssembler(String commands) {
        String temp = "#!/system/bin/sh\n"
                + "###########################\n"
                + "# UV Script by Exampledev #\n"
                + "# Version 0.1             #\n"
                + "###########################\n\n"
                + "if [ -f /data/.dc_vdd_boot_once ]; then \n"
                + "\tif [ -f /data/.dc_vdd_first_boot ]; then \n"
                + "\t\trm /data/.dc_vdd_first_boot;\n"
                + "\telse \n"
                + "\t\texit 1; \n"
                + "\tfi; \n"
                + "fi; \n"
                + "if [ -f /data/.dc_vdd_first_boot ]; then \n"
                + "\trm /data/.dc_vdd_first_boot; \n"
                + "\ttouch /data/.dc_vdd_boot_once; \n"
                + "fi; \n"
                + "if [ -f /data/.dc_vdd_boot_okay ]; then \n"
                + "\trm /data/.dc_vdd_boot_okay; \n"
                + "\ttouch /data/.dc_vdd_boot_once; \n"
                + "fi; \n"
                + commands
                + "( \n"
                + "\tsleep 1200 ; \n"
                + "\trm /data/.dc_vdd_boot_once; \n"
                + "\ttouch /data/.dc_vdd_boot_okay; \n"
                + ") &";
        return temp;
    }

    public void commit(String[] changed) {
        // /system is made writable only for the generated echo commands and is then remounted
        // read-only.
        ShellInterface.getProcessOutput("busybox mount -o remount,rw /system;\n " + commandsToExec(changed) + "\n busybox mount -o remount,ro /system;");
        String temp = "";
        for (int i=0;i<chgTable.length;++i) {
            temp += chgTable[i]+"\n";
        }
        // In the non-sgs layout the committed values become the new baseline, so resetAll returns
        // to them instead of the boot defaults.
        if (!sgs)
            valTable = temp.split("\n");
    }

    /**
     * Has the side effect of making changed the current chgTable. Non-sgs: one echo line per row,
     * writing "freq value". Sgs: a single echo of valTable minus changed for each row; a default
     * of 1250 and a change of 1200 writes 50. freqTable and valTable must be at least as long as
     * changed.
     */
    public String commandsToExec(String[] changed) {
        String command = "";
        chgTable = changed;
        if (!sgs)
            for (int i = 0; i < chgTable.length; ++i)
                command += "echo " + freqTable[i] + " " + chgTable[i] + " > " + fPath + "/" + vddLevelsFile + ";\n";
        else {
            command = "echo ";
            for (int i = 0; i < chgTable.length; i++)
                command += String.valueOf(Integer.valueOf(valTable[i]) - Integer.valueOf(chgTable[i])).trim() + " ";
            command += "> " + fPath + "/" + uvTableFile  + "; \n";
        }
        return command;
    }

    private String readFile(String path, String filename, boolean filter) {
        // Checking for the file first lets callers compare the result against the "file_not_found"
        // marker instead of parsing cat's error output.
        String temp = "if [ -f " + path + "/" + filename + " ]; then echo file_found; else echo file_not_found; fi";
        temp = ShellInterface.getProcessOutput(temp);
        if (temp.equals("file_found"))
            temp = ShellInterface.getProcessOutput("cat " + path + "/" + filename +
                    (filter ? " | sed 's/:[ ]*/:/g' | xargs" : ""));
        return temp;
    }
}
