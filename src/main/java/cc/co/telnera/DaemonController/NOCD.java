/*
 * Edits cpu0's live scaling_min_freq, scaling_max_freq and scaling_governor directly. reload reads
 * the three files into both the current and the staged fields, the setters change only the staged
 * ones, and GotChanges reports any difference between the two. commitChanges stops the named
 * daemon unless the name is "none", then writes only the values that changed. commandString
 * renders the staged values as three echo lines instead of running them.
 */
package cc.co.telnera.DaemonController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class NOCD {
	private String gov;
	private String min;
	private String max;
	
	private String toGov;
	private String toMin;
	private String toMax;
	private String daemonName;
	
	/**
	 *	Stops the daemon on commit only if we are not in "none" mode.
	 */
	private boolean daemonActive;
	
	private final String minFile = "scaling_min_freq";
	private final String maxFile = "scaling_max_freq";
	private final String govFile = "scaling_governor";
	private final String path2File = "/sys/devices/system/cpu/cpu0/cpufreq/";
	
	public NOCD(String activeDaemon){
		reload(activeDaemon);
	}
	
	/**
	 * Only the values are quoted; the targets are the fixed sysfs file paths.
	 */
	public String commandString(){
		return "echo " + quote(toMin) + " > " + path2File + minFile + "\n" +
			 "echo " + quote(toMax) + " > " + path2File + maxFile + "\n" +
			 "echo " + quote(toGov) + " > " + path2File + govFile;
	}
	
	public void reload(String _daemon){
		daemonName = _daemon;
		if(_daemon.equals("none")) daemonActive = false;
		else daemonActive = true; 
		// Current and staged values start out equal, so GotChanges returns false right after a
		// reload.
		gov = toGov = readFile(path2File, govFile).trim();
		min = toMin = readFile(path2File, minFile).trim();
		max = toMax = readFile(path2File, maxFile).trim();	
	}
	
	public boolean GotChanges(){
		/**
		 * true if any value differs
		 */
		boolean ret = toMin.trim().equals(min.trim()) && toMax.trim().equals(max.trim()) && toGov.trim().equals(gov.trim());
		return !ret;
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
	
	public void setMin(String txt){
		toMin = txt.trim();
	}
	
	public void setMax(String txt){
		toMax = txt.trim();
	}
	
	public void setGov(String txt){
		toGov = txt.trim();
	}
	
	
	
	public boolean commitChanges(){
		// The kill runs before any write, and it runs whether or not any value changed.
		if(daemonActive) ShellInterface.getProcessOutput("kill $(pidof "+quote(daemonName)+")"); 
		if(!min.equals(toMin)){
			writeFile(path2File+"/"+minFile,toMin);
			min = toMin;
		}
		
		if(!max.equals(toMax)){
			writeFile(path2File+"/"+maxFile,toMax);
			max = toMax;
		}
		
		if(!gov.equals(toGov)){
			writeFile(path2File+"/"+govFile,toGov);
			gov = toGov;
		}
		return true;		
	}

	/**
	 * Existence is tested through the shell, then the content is read in Java with a newline after
	 * each line. For a missing file the shell output itself is returned, and a read error leaves
	 * ret as file_found.
	 */
	private String readFile(String path, String filename){
		String ret = ShellInterface.getProcessOutput( "if [ -f " + quote(path + "/" + filename) + " ]; then echo file_found; else echo 'file_not_found'; fi");
		if(ret.equals("file_found")){
			File file = new File(path, filename);
		    StringBuilder text = new StringBuilder();
		    try {
		        BufferedReader br = new BufferedReader(new FileReader(file));
		        String line;
		        while ((line = br.readLine()) != null) {
		            text.append(line);
		            text.append('\n');
		        }
		        br.close();
		        ret = text.toString();
		    }catch (IOException e) {}
		}
		return ret;
	}
	
	private void writeFile(String file, String text){
		ShellInterface.getProcessOutput("echo " + quote(text) + " > " + quote(file));
	}
	
	private static String quote(String s){
		return "'" + s.replace("'", "'\\''") + "'";
	}
}
