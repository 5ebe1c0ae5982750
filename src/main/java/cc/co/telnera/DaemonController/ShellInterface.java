/*
 * Runs a shell command as root by starting su, writing the command and then exit to its input, and
 * collecting standard output line by line until the stream ends. Each call starts a fresh su
 * process and blocks until it exits. isSuAvailable runs id -u through it and checks for uid 0.
 */
package cc.co.telnera.DaemonController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs commands on the phone in a root shell opened with su.
 */
public class ShellInterface {

	/** True only when su runs and gives a root shell. */
	public static boolean isSuAvailable() {
		// The empty string returned when su fails to start also gives false.
		return getProcessOutput("id -u").equals("0");
	}

	/**
	 * Runs the command in a new root shell and returns what it printed, lines joined with "\n"
	 * and no trailing newline; an empty string when su can't be run.
	 */
	public static String getProcessOutput(String command) {
		List<String> lines = new ArrayList<String>();
		try {
			Process su = new ProcessBuilder("su").redirectError(ProcessBuilder.Redirect.DISCARD).start();
			Writer in = new OutputStreamWriter(su.getOutputStream());
			in.write(command + "\nexit\n");
			// Closing the input after exit lets the shell end, so readLine reaches the end of the
			// stream.
			in.close();
			BufferedReader out = new BufferedReader(new InputStreamReader(su.getInputStream()));
			String line;
			while ((line = out.readLine()) != null)
				lines.add(line);
			su.waitFor();
		} catch (IOException e) {
			return "";
		} catch (InterruptedException e) {
			// On interrupt the flag is restored and the lines read so far are returned.
			Thread.currentThread().interrupt();
		}
		return String.join("\n", lines);
	}
}
