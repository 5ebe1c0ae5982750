/*
 * Reads and edits the wake and sleep CPU frequency settings that an overclock daemon keeps under
 * /etc/<daemon>/, backed by the live cpu0 cpufreq values. Construction first takes a snapshot of
 * the current min, max and governor, plus the available frequency and governor lists. It then
 * loads the daemon's six config values, creating any missing file from that snapshot. Setters
 * stage new values in separate fields; GotChanges compares them with the loaded ones, and
 * commitChanges writes the files that differ and restarts the daemon through shell commands. The
 * wake, sleep and staged values are static, so every instance sees whichever daemon was loaded
 * last.
 */
package cc.co.telnera.DaemonController;

public class FrequencyDaemon {
	private String daemonName = "";
	
	//freq & gov tables are shared across instances
	private static String availableFrequency;
	private static String availableGovernor;
	
	
	/**
	 * Values last read from or written to the daemon's wake_ and sleep_ files; they are static, so
	 * switchTo on any instance replaces them for all instances.
	 */
	private static String wakeMin;
	private static String wakeMax;
	private static String wakeGov;
	
	private static String sleepMin;
	private static String sleepMax;
	private static String sleepGov;
	
	private String freqSuffix;
	private String govSuffix;

	/**
	 * Values staged by the setters; commitChanges writes one of them only when it differs from its
	 * loaded counterpart.
	 */
	private static String toWakeMin;
	private static String toWakeMax;
	private static String toWakeGov;
	
	private static String toSleepMin;
	private static String toSleepMax;
	private static String toSleepGov;
	
	
	/**
	 * Live cpu0 values read at construction; they seed missing config files and stand in for all
	 * six settings in "none" mode.
	 */
	private String min;
	private String max;
	private String gov;
	
	/**
	 * Name of the init.d script found by readInitFile, or 83oc when no script matches.
	 */
	private String initFileName;
	
	/**
	 * Config directory /etc/<daemon>/ with a trailing slash, so file names are appended to it
	 * directly.
	 */
	private String pathToConfig;
	
	
	private final String wakePrefix = "wake_";
	private final String sleepPrefix = "sleep_";
	
	private final String minProp = "min";
	private final String maxProp = "max";
	private final String govProp = "gov";
	
	/**
	 * loadThis must run first, because loadData and the file creation in readFile both read min,
	 * max and gov.
	 */
	public FrequencyDaemon(String dname){
		loadThis();
		switchTo(dname);
	}
	
	/**
	 * Rebinds this object to another daemon and reloads the six values; the name "none" copies the
	 * live cpu0 values instead of touching /etc.
	 */
	public void switchTo(String daemon){
		daemonName = daemon;
		loadData();
	}
	
	public boolean GotChanges(){
		boolean ret = true;
		
		//All values same?
		if(toWakeMin.equals(wakeMin) &&
			toWakeMax.equals(wakeMax) &&
			toWakeGov.equals(wakeGov) &&
			toSleepMin.equals(sleepMin) &&
			toSleepMax.equals(sleepMax) &&
			toSleepGov.equals(sleepGov) 
		) ret = true;
		else ret = false;
		
		//true if any value differs
		return !ret;
	}
	
	public String getWakeMin(){
		return wakeMin.trim();
	}
	public String getWakeMax(){
		return wakeMax.trim();
	}
	public String getWakeGov(){
		return wakeGov.trim();
	}
	
	public String getSleepMin(){
		return sleepMin.trim();
	}
	public String getSleepMax(){
		return sleepMax.trim();
	}
	public String getSleepGov(){
		return sleepGov.trim();
	}
	public String getGov(){
		return gov.trim();
	}
	public String getMin(){
		return min.trim();
	}
	public String getMax(){
		return max.trim();
	}
	
	public void setWakeMin(String txt){
		toWakeMin = txt.trim();
	}
	public void setWakeMax(String txt){
		toWakeMax = txt.trim();
	}
	public void setWakeGov(String txt){
		toWakeGov = txt.trim();
	}
	
	public void setSleepMin(String txt){
		toSleepMin = txt.trim();
	}
	public void setSleepMax(String txt){
		toSleepMax = txt.trim();
	}
	public void setSleepGov(String txt){
		toSleepGov = txt.trim();
	}
	
	
	/**
	 * Writes each changed value to its config file and adopts it as the loaded value, then kills
	 * the processes named after the daemon and starts it again in the same shell line; the method
	 * returns true in every case.
	 */
	public boolean commitChanges(){
		//commit wake values
		if(!wakeMin.equals(toWakeMin)){
			writeFile(pathToConfig+wakePrefix+minProp+freqSuffix, toWakeMin);
			wakeMin = toWakeMin;
		}
		if(!wakeMax.equals(toWakeMax)){
			writeFile(pathToConfig+wakePrefix+maxProp+freqSuffix,toWakeMax);
			wakeMax = toWakeMax;
		}
		if(!wakeGov.equals(toWakeGov)){
			writeFile(pathToConfig+wakePrefix+govProp+govSuffix,toWakeGov);
			wakeGov = toWakeGov;
		}
		
		//commit sleep values
		if(!sleepMin.equals(toSleepMin)){
			writeFile(pathToConfig+sleepPrefix+minProp+freqSuffix, toSleepMin);
			sleepMin = toSleepMin;
		}
		if(!sleepMax.equals(toSleepMax)){
			writeFile(pathToConfig+sleepPrefix+maxProp+freqSuffix, toSleepMax);
			sleepMax = toSleepMax;
		}
		if(!sleepGov.equals(toSleepGov)){
			writeFile(pathToConfig+sleepPrefix+govProp+govSuffix,toSleepGov);
			sleepGov = toSleepGov;
		}
		ShellInterface.getProcessOutput("kill $(pidof " + quote(daemonName) + "); " + quote(daemonName));
		return true;
	}
	
	public String[] availableFrequencies(){
		// String.split drops trailing empty strings, so the trailing space left by the stats
		// fallback adds no empty entry.
		return availableFrequency.split(" ");
	}
	
	public String[] availableGovernors(){
		return availableGovernor.split(" ");
	}
	
	public String getInitFileName(){
		return initFileName;
	}
	
	private void readInitFile(){
		// Lists /etc/init.d and prints the first script whose text mentions virtuous_oc, andrev_oc
		// or scaling_governor, checked in that order for each file; exit stops the loop, so the
		// final echo of 83oc only appears when nothing matched.
		String init = "lsofinitd=$(ls /etc/init.d); "
	    + "for fname in $lsofinitd; do "
				+ "if grep -q virtuous_oc /etc/init.d/$fname; then echo $fname; exit 1; fi; "
				+ "if grep -q andrev_oc  /etc/init.d/$fname; then echo $fname; exit 1; fi;"
				+ "if grep -q scaling_governor  /etc/init.d/$fname; then echo $fname; exit 1; fi; "
				+ "done; echo 83oc";
		
		initFileName = ShellInterface.getProcessOutput(init).trim();
	}
	
	
	private String getAvailFreq(){
		String ret = "";
		ret = readFile("/sys/devices/system/cpu/cpu0/cpufreq", "scaling_available_frequencies",false);
		//fall back to the stats table when this file is missing
		if(ret.equals("file_not_found")){
			String[] temp = readFile("/sys/devices/system/cpu/cpu0/cpufreq/stats", "time_in_state",false).trim().split("\n");
				ret = "";
				// Each stats line is "<freq> <time>", so the first column is kept and the lines
				// are joined in reverse; for example "245000 10\n384000 20" becomes "384000 245000
				// ".
				for(int i=temp.length-1; i >= 0; i--)ret += temp[i].split(" ")[0]+ " ";
		}
		return ret;
	}
	
	private String getAvailGov(){
		String ret = "";
		ret = readFile("/sys/devices/system/cpu/cpu0/cpufreq", "scaling_available_governors",false);
		//fall back to cpu1, then to the current governor
		if(ret.equals("file_not_found")){
			ret = readFile("/sys/devices/system/cpu/cpu1/cpufreq", "scaling_available_governors",false);
			// gov is the current governor, already read by loadThis, so in this case the list
			// holds only that one entry.
			if(ret.equals("file_not_found")) ret = gov;
		}
		return ret;
	}
	
	
	/**
	 * Returns the trimmed file content. When the file is missing it returns file_not_found, or,
	 * with createIfNotFound set, it seeds the file from the live cpu0 value and returns that
	 * value.
	 */
	private String readFile(String path, String filename, boolean createIfNotFound){
		String ret = ShellInterface.getProcessOutput( "if [ -f " + quote(path + "/" + filename) + " ]; then echo file_found; else echo file_not_found; fi").trim();
		
		if(ret.equals("file_found"))ret = ShellInterface.getProcessOutput("cat " + quote(path+ "/" + filename));
		else if(createIfNotFound){
			if(ret.equals("file_not_found")){
					// /system is remounted writable around the directory and file creation and set
					// back to read-only afterwards.
					ShellInterface.getProcessOutput("busybox mount -o remount,rw /system");
						if(ShellInterface.getProcessOutput("if [ -d " + quote(path) + " ]; then echo true; else echo false; fi").equals("false"))
							ShellInterface.getProcessOutput("busybox mkdir " +quote(path));
						// The seed value is chosen by substring of the file name: wake_governor or
						// wake_gov gets gov, names containing min get min, and everything else,
						// such as wake_max_freq, gets max.
						if(filename.contains("gov")) ret = gov;
						else if(filename.contains("min")) ret = min;
							else ret = max;
						// When called from loadData, path already ends with a slash, so no
						// separator is added here.
						writeFile(path+filename,ret);
					ShellInterface.getProcessOutput("busybox mount -o remount,ro /system");
			}
		}
		
		
		return ret.trim();
	}
	
	private void writeFile(String file, String text){
		ShellInterface.getProcessOutput("echo " + quote(text) + " > " + quote(file));
	}
	
	/**
	 * Wraps s in single quotes for the shell and turns each embedded quote into '\'' so that, for
	 * example, it's becomes 'it'\''s'.
	 */
	private static String quote(String s){
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	
	private void readMaxFreq(){
		max = ShellInterface.getProcessOutput("busybox cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
	}
	
	private void readMinFreq(){
		min = ShellInterface.getProcessOutput("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
	}
	
	private void readGov(){
		gov = ShellInterface.getProcessOutput("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
	}
	
	/**
	 * Order matters: getAvailGov falls back to gov, so readGov must run before it.
	 */
	private void loadThis(){
		readMinFreq();
		readMaxFreq();
		readGov();
		availableFrequency = getAvailFreq();
		availableGovernor = getAvailGov();
		readInitFile();
	}
	
	
	private void loadData(){
		if(!daemonName.equals("none")){
			pathToConfig = "/etc/"+daemonName+"/";
			
			// andrev_oc uses bare names such as wake_min and wake_gov; other daemons use names
			// such as wake_min_freq and wake_governor.
			if(daemonName.equals("andrev_oc")){
				freqSuffix = "";
				govSuffix = "";
			}else{
				freqSuffix = "_freq";
				govSuffix = "ernor";
			}

			// Each value is read with createIfNotFound set, so a missing file is first created
			// from the live value.
			wakeMin = readFile(pathToConfig, wakePrefix+minProp+freqSuffix,true);
			wakeMax = readFile(pathToConfig,wakePrefix+maxProp+freqSuffix,true);
			wakeGov = readFile(pathToConfig,wakePrefix+govProp+govSuffix,true);
			
			sleepMin = readFile(pathToConfig, sleepPrefix+minProp+freqSuffix,true);
			sleepMax = readFile(pathToConfig, sleepPrefix+maxProp+freqSuffix,true);
			sleepGov = readFile(pathToConfig, sleepPrefix+govProp+govSuffix,true);
		}else{
			
			wakeMin = sleepMin = min;
			wakeMax = sleepMax = max;
			wakeGov = sleepGov = gov;
			
		}
	}
	
}
