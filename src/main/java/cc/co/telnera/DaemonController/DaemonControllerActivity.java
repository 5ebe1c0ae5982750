/*
 * Drives a rooted-device tuning screen: it detects which of two CPU overclock daemons is installed
 * or running through su shell commands, loads their settings, the plain cpufreq settings and the
 * voltage table into spinners and a list, and writes chosen values back together with boot scripts
 * under /etc/init.d. onCreate probes the shell and builds the models and adapters, then onStart
 * wires every page's listeners and selects the stored values. Shared state is the target daemon
 * name, the four installed/running flags and the pending-switch flag, which toggleButton reads to
 * enable Apply and Reset. Long shell jobs run in two AsyncTask subclasses whose background threads
 * block on Yes/No buttons by polling a volatile flag.
 */
package cc.co.telnera.DaemonController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.co.telnera.DaemonController.FlingAndScrollViewer.OnViewChangedEvent;
import cc.co.telnera.DaemonController.Updater.OnUpdateAvailable;
import cc.co.telnera.DaemonController.vddRowAdapter.OnVddGotChangedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DaemonControllerActivity extends Activity {
	
	/**
	 * Name of the daemon binary the O/C page targets, or "none"; set by getDaemonToTarget and
	 * flipped by the switch button.
	 */
	String daemon;
	/**
	 * Models for the daemon page, the direct cpufreq page and the voltage page; the first two are
	 * built from the detected daemon name.
	 */
	FrequencyDaemon ocDaemon;
 	NOCD nooc;
 	UnderVolt vdd;

 	/**
 	 * Filled only by getDaemonToTarget from pidof output and file tests; getDaemonName,
 	 * whichScreen, toggleButton and the group visibility all read them, so they stay stale until
 	 * that method runs again.
 	 */
 	boolean vocRunning;
 	boolean aocRunning;
 	boolean aocInstalled;
 	boolean vocInstalled;

	/**
	 * Shared by the three frequency spinners and the three governor spinners respectively, so all
	 * of them offer the same list.
	 */
	private ArrayAdapter<String> frqAdapter;
	private ArrayAdapter<String> govAdapter;

	private vddRowAdapter adap;
	
	private ListView myList;


	/**
	 * Version number handed to Updater for the update check; DCVERSTR is the label shown on the
	 * about page.
	 */
	private final String DCVER = "41";
	private final String DCVERSTR = "Daemon Controller 3.3-beta3";
	/**
	 * Joined with FEATURES into the about page text by func_about.
	 */
	private final String CHANGES = "What's New in beta 3 of version 3.3\n-----------------------------------\n"+
								   "* Add support for some sensation \n"+
								   "  kernels where the U/V files are in \n"+ 
								   "  /sys/..../vdd_table/vdd_levels...\n"+
								   "* Rolled back to the older version \n"+
								   "  that works on most DHD           \n"+
								   "* Changed url for version check.\n"+
								   "  co.cc and cz.cc both works now. \n\n";
	private final String FEATURES= "Application Features\n---------------------\n"+
								   "* Change O/C Daemon Settings\n* Bypass O/C Daemon and directly\n  configure cpufreq\n"+
								   "* Temporarily/Permanently set Voltage  settings\n* Install/Remove andrev_oc\n"+
								   "* Reset voltage to the values read \n  when you first run the app \n\n";

	
	Updater updater;
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        // Without root nothing below can read or write the daemon files, so the activity closes
        // itself.
        if (!ShellInterface.isSuAvailable())
        	finish();
        else {
            // getDaemonToTarget also sets the installed and running flags, so it has to run before
            // the group choice below.
            daemon = getDaemonToTarget();
    		ocDaemon = new FrequencyDaemon(daemon);
        	nooc = new NOCD(daemon);
        	vdd = new UnderVolt();

        	
        	// Both pages are fed from the same available lists; createAdapter trims each entry in
        	// place.
        	frqAdapter = createAdapter(ocDaemon.availableFrequencies());
    		govAdapter = createAdapter(ocDaemon.availableGovernors());
        	
         	// With either daemon binary present the daemon settings group is shown, otherwise the
         	// alternative group explaining there is no daemon.
         	if (aocInstalled || vocInstalled) {
         		showGroup(R.id.groupDaemon);
            	hideGroup(R.id.groupNDaemon);
        	} else {
        		hideGroup(R.id.groupDaemon);
            	showGroup(R.id.groupNDaemon);
       	}
        
        	spinnerPopulate(R.id.spinWakeMin,frqAdapter);
        	spinnerPopulate(R.id.spinWakeMax,frqAdapter);
        	spinnerPopulate(R.id.spinWakeGov,govAdapter);

        	spinnerPopulate(R.id.spinSleepMin,frqAdapter);
        	spinnerPopulate(R.id.spinSleepMax,frqAdapter);
        	spinnerPopulate(R.id.spinSleepGov,govAdapter);

        	spinnerPopulate(R.id.spinMin,frqAdapter);
        	spinnerPopulate(R.id.spinMax,frqAdapter);
        	spinnerPopulate(R.id.spinGov,govAdapter);
        	
        	final TextView tv3b = (TextView) findViewById(R.id.TextView03b);
        	// The list adapter receives the voltage model's four tables; without voltage support
        	// the page keeps only the message text and hides its heading.
        	if (vdd.isAvailable()) {
        		tv3b.setVisibility(View.GONE);
        		adap = new vddRowAdapter(this, vdd.freqTable, vdd.valTable, vdd.chgTable, vdd.count);
        	        myList = (ListView) findViewById(R.id.vddList);
        			myList.setAdapter(adap);        		
        	} else {
        		tv3b.setText("This feature is not available.\n\n" +
        					 "Your kernel does not seem to support UV. If you feel that this" +
        					 " is not the case, please contact the me via xda forums, search" +
        					 " for Alderwyn\n\nTry to include details like how to manually change" +
        					 " vdd settings for your ROM/Kernel.\n" +
        					 "\n-Alderwyn-");
        		findViewById(R.id.groupVddHeading).setVisibility(View.GONE);
        	}
        }
    }
    
	@Override
	public void onStart() {
		
		super.onStart();	
		// Daemon listeners are only wired when some daemon was detected; the direct cpufreq page
		// is always wired.
		if (!daemon.equals("none")) {
			func_oc_daemon();
		}
		func_no_daemon();		
     	if (vdd.isAvailable()) {
    		func_vdd();
    	}
     	func_about();
     	// Created before func_general, which reads the ROM and kernel names from it; the callback
     	// opens the returned link in a browser only when an update is reported.
     	updater = new Updater(this, getPreferences(MODE_PRIVATE), DCVER);
     	updater.onUpdateAvailable = new OnUpdateAvailable() {
			public void onAvailableUpdate(String urlstring, boolean update) {
				if (update) {
					Uri uriUrl = Uri.parse(urlstring);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}
     	};
     	updater.checkUpdate();
     	func_options();
     	func_general();

     	
   		// Moves each spinner to the value the model reports and passes that value back to the
   		// model; setSpinnerItem returns its input unchanged, so a value missing from the list
   		// leaves the spinner where it was while the model still receives the value.
   		ocDaemon.setWakeMin(setSpinnerItem((Spinner) findViewById(R.id.spinWakeMin), ocDaemon.getWakeMin()));
		ocDaemon.setWakeMax(setSpinnerItem((Spinner) findViewById(R.id.spinWakeMax), ocDaemon.getWakeMax()));
		ocDaemon.setWakeGov(setSpinnerItem((Spinner) findViewById(R.id.spinWakeGov), ocDaemon.getWakeGov()));
		ocDaemon.setSleepMin(setSpinnerItem((Spinner) findViewById(R.id.spinSleepMin), ocDaemon.getSleepMin()));
		ocDaemon.setSleepMax(setSpinnerItem((Spinner) findViewById(R.id.spinSleepMax), ocDaemon.getSleepMax()));
		ocDaemon.setSleepGov(setSpinnerItem((Spinner) findViewById(R.id.spinSleepGov), ocDaemon.getSleepGov()));
		
		nooc.setMin(setSpinnerItem((Spinner) findViewById(R.id.spinMin), nooc.getMin()));
		nooc.setMax(setSpinnerItem((Spinner) findViewById(R.id.spinMax), nooc.getMax()));
		nooc.setGov(setSpinnerItem((Spinner) findViewById(R.id.spinGov), nooc.getGov()));
		
		// Run last so Apply and Reset reflect the values just selected.
		toggleButton();
		
	}
	
	/**
	 * Binds the options page: the voltage reset button, and a button that either removes or
	 * installs the daemon depending on aocInstalled.
	 */
	public void func_options() {
		final Button btnRemoveAOC = (Button) findViewById(R.id.btnRemoveAOC);
		final Button btnResetVdd = (Button) findViewById(R.id.btnResetVDD);
		
		if (vdd.isAvailable()) {
			btnResetVdd.setEnabled(true);
			btnResetVdd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// resetCommands is a semicolon-separated list of echo commands; each segment
					// must contain echo and > for the splits to find its value, e.g. "echo 1200 >
					// /sys/x" yields "1200" for the progress text.
					String [] resetLines = vdd.resetCommands.trim().split(";");
					String value;
					String values = "";
					String command;
					String information;
					
					for (int i = 0; i < resetLines.length; i++) {
						value = resetLines[i].split("echo")[1]
								  .trim().split(">")[0].trim();
						values += value + "\n";
					}
					
					// exec_script pairs commands and information lines by index; the leading
					// newline gives an empty first command so the header line "Writing default
					// values" is shown before the writes.
					command = "\n" + vdd.resetCommands + "\nbusybox mount -o remount,rw /system;\n" +
							  "rm /etc/init.d/98uv;\n" +
							  "busybox mount -o remount,ro /system;\n";
					information = "Writing default values\n" + values + "Mounting /system as writable...\n" +
								  "Removing init script /etc/init.d/98uv...\n" +
								  "Remounting /system as read-only...\n";
					// The fourth argument becomes the task result; "TERMINATE" makes onPostExecute
					// close the activity.
					new exec_script().execute(command, information, 
					"\nThis will reset all UV values to default. Daemon Controller" +
					" will terminate after the reset. Continue?\n\n", "TERMINATE");
				}
			});
		} else
			btnResetVdd.setEnabled(false);
				
		if (aocInstalled) {
			btnRemoveAOC.setText("Remove andrev_oc");	
			btnRemoveAOC.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Kills the running process, then removes the binary and its config directory
					// between remounting /system writable and read-only; the five
					// newline-separated commands each pair with one of the five information lines.
					new exec_script().execute("kill $(pidof andrev_oc);\n" +
							"busybox mount -o remount,rw /system;\n" +
							"if [ -f /system/xbin/andrev_oc ]; then " +
							"    rm /system/xbin/andrev_oc; fi;\n" +
							"if [ -d /etc/andrev_oc ]; then " +
							"    busybox rm -R /etc/andrev_oc; fi;\n" +
							"busybox mount -o remount,ro /system", 
							"Terminating Process andrev_oc...\nMounting /system as writable...\n" +
							"Removing binary /system/xbin/andrev_oc...\n" +
							"Removing directory /etc/andrev_oc and all of its contents...\n" +
							"Remounting /system as read-only...\n", 
							"\nThis will remove andrev_oc and its current configuration from" +
							" your device. There will be NO backups made. Daemon Controller" +
							" will terminate after the uninstall. Do you wish to continue?" +
							"\n\n",
							"TERMINATE");
				}			
			});
		} else {
			btnRemoveAOC.setText("Install andrev_oc");	
			btnRemoveAOC.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The download task shows its own confirmation prompt on the options page
					// before doing anything.
					new download_aoc().execute();
					func_options();
				}			
			});
		}
	}
	
	/**
	 * Fills the general page labels and binds the menu buttons and page viewer so both always show
	 * the same page.
	 */
	public void func_general() {
		String romName = updater.getRomName();
		String kernelName = updater.getKernelString();
		
			
		setTvText(R.id.romName, romName);
		setTvText(R.id.kernel, kernelName);		
		setTvText(R.id.daemonName, getDaemonName());
		
		Button btnMenuOCD = (Button)findViewById(R.id.btnMenuOCD);
		Button btnMenuNOCD = (Button)findViewById(R.id.btnMenuNOCD);
		Button btnMenuVdd = (Button)findViewById(R.id.btnMenuVdd);
		Button btnMenuSetting = (Button)findViewById(R.id.btnMenuSetting);
		Button btnMenuAbt = (Button)findViewById(R.id.btnMenuAbt);
		
		// Starts on the daemon page (0) when a daemon is running, otherwise on the direct cpufreq
		// page (1).
		final int pos = whichScreen();
		
		final FlingAndScrollViewer flingAndScrollViewer = (FlingAndScrollViewer)findViewById( R.id.flingScrollViewer );
		flingAndScrollViewer.setInitialPosition(pos);
		setMenuBarDisplay(pos);
		// Keeps the radio menu in step when the user flings between pages; indexes 0 to 4 match
		// the buttons below and setMenuBarDisplay.
		flingAndScrollViewer.setOnViewChangedEvent(new OnViewChangedEvent() {
			public void onViewChange( final int currentViewIndex ) {
				setMenuBarDisplay(currentViewIndex);
	        }
	    });
		
		btnMenuOCD.setOnClickListener(new OnClickListener()    { 
    		public void onClick(View v) {
    			flingAndScrollViewer.snapToScreen(0);
	    	}
    	});
				
		btnMenuNOCD.setOnClickListener(new OnClickListener()    { 
    		public void onClick(View v) {
    			flingAndScrollViewer.snapToScreen(1);
	    	}
    	});
		
		btnMenuVdd.setOnClickListener(new OnClickListener()    { 
    		public void onClick(View v) {
    			flingAndScrollViewer.snapToScreen(2);
	    	}
    	});
		
		btnMenuSetting.setOnClickListener(new OnClickListener()    { 
    		public void onClick(View v) {
    			flingAndScrollViewer.snapToScreen(3);
	    	}
    	});
		
		btnMenuAbt.setOnClickListener(new OnClickListener()    { 
    		public void onClick(View v) {
    			flingAndScrollViewer.snapToScreen(4);
	    	}
    	});
	}
	
	/**
	 * Binds the voltage page; it is only called when the voltage model is available, so adap
	 * exists.
	 */
	public void func_vdd() {
		
		final Button btnIncAll = (Button)findViewById(R.id.btnIncAll);
		final Button btnDecAll = (Button)findViewById(R.id.btnDecAll);
		final Button btnResAll = (Button)findViewById(R.id.btnResetAll);
		final Button btnVddApply = (Button)findViewById(R.id.btnVddApply);
		final Button btnVddCreateInit = (Button)findViewById(R.id.btnVddCreateInit);

		
		adap.setOnVddGotChangedListener(new OnVddGotChangedListener() {
			// Apply tracks whether edits are pending; once an init script has been written, Create
			// Init is re-enabled only by a new change, otherwise it stays available.
			public void onVddTableChanged(boolean changed, boolean initWritten) {
				btnVddApply.setEnabled(changed);	
				if (initWritten)
					btnVddCreateInit.setEnabled(changed);
				else 
					btnVddCreateInit.setEnabled(true);
			}				
		});

		btnVddCreateInit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {		
				String temp[] = adap.getChangedTable();
				
				// The init script lives on /system, so it is remounted writable only around the
				// write and put back read-only after.
				ShellInterface.getProcessOutput("busybox mount -o remount,rw /system");
				writeToInit("/etc/init.d/98uv", vdd.
						initScriptAssembler(vdd.commandsToExec(temp)));
				ShellInterface.getProcessOutput("busybox mount -o remount,ro /system");
				// Clears the /data/.dc_vdd marker files and leaves a fresh first-boot marker
				// alongside the new script.
				ShellInterface.getProcessOutput("rm /data/.dc_vdd*; touch /data/.dc_vdd_first_boot");
				
				// Writing the script also applies the values now if they were not yet committed,
				// so the running kernel matches what will run at boot.
				if (!adap.changesCommited) {
					vdd.commit(adap.getChangedTable());
					adap.changesCommited();
				}
				adap.doneWritingInit();
				
			}
		});
		
		btnVddApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vdd.commit(adap.getChangedTable());
				adap.changesCommited();
			}
		});
		
		// These three only edit the adapter's table; nothing is written until Apply or Create
		// Init.
		btnIncAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adap.increaseBy25();
			}			
		});
		
		btnDecAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adap.decreaseBy25();
			}			
		});
		
		btnResAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adap.resetAll();
			}			
		});
	}
    

	/**
	 * Fills the about page text and binds the donate button to open a browser link.
	 */
	public void func_about() {
		final Button btnDonate = (Button)findViewById(R.id.btnDonate);
		btnDonate.setOnClickListener(new OnClickListener()    { 
    		public void onClick(View v) {
			Uri uriUrl = Uri.parse("http://donate.example/");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
    		}
    	});
		
		setTvText(R.id.textViewFeaturesWhatsNew,
			 "The Application that lets you set your O/C Daemon with ease.\n\n " +
			 FEATURES+CHANGES+
			 "If you appreciate the usefulness of this app and to support future " +
			 "development. You can buy me a beer. Do so by clicking the button below. " +
			 "This will launch a browser and open a paypal page.\n");
		setTvText(R.id.lblAbout, DCVERSTR);
	}

	/**
	 * Binds the direct cpufreq page, which sets frequencies and governor without any daemon.
	 */
	public void func_no_daemon() {
		setTvText(R.id.cpuFreqInfo, "\n"+
				"This feature will disable the O/C Daemon. This is the best place to try those " +
				"governors that has built-in sleep and wake settings.\n" +
				"\nlike:  \n" +
				"\t\t\t\t\t * smartass\n" +
				"\t\t\t\t\t * smartass 2\n" +
				"\t\t\t\t\t * smoothass\n" +
				"\t\t\t\t\t * intellidemand");
		
		//this to apply changes made to settings on this tab
		final Button btnApply = (Button) findViewById(R.id.buttonNDApply);
		//a button used for resetting to values read in the app
		final Button btnReset = (Button) findViewById(R.id.buttonNDReset);
		
		btnApply.setOnClickListener(new OnClickListener()    { 
		public void onClick(View v) {
			// Remount, commit the cpufreq values, then write the boot script under the same
			// getInitFileName() the daemon page uses; its content is the package check header
			// followed by nooc's commands.
			ShellInterface.getProcessOutput("busybox mount -o remount,rw /system\n");
			
			nooc.commitChanges();
				
			writeToInit("/etc/init.d/"+ocDaemon.getInitFileName(), ocInitString() + nooc.commandString());
			ShellInterface.getProcessOutput("busybox mount -o remount,ro /system\n");
			
			// Re-probes the shell so the flags, the daemon label and the button states reflect
			// what runs after the change.
			daemon = getDaemonToTarget();
			
			displayMsgToast("Changes successfully applied!",Toast.LENGTH_SHORT);							
			toggleButton();
			setTvText(R.id.daemonName, getDaemonName());
		}
		});	
		
		btnReset.setOnClickListener(new OnClickListener()    { 
			public void onClick(View v) {
				
				// Reselects the model's values in the spinners and clears any pending daemon
				// switch before recomputing the buttons.
				nooc.setMin(setSpinnerItem((Spinner) findViewById(R.id.spinMin), nooc.getMin()));
				nooc.setMax(setSpinnerItem((Spinner) findViewById(R.id.spinMax), nooc.getMax()));
				nooc.setGov(setSpinnerItem((Spinner) findViewById(R.id.spinGov), nooc.getGov()));
				
				displayMsgToast("Cleared changes to cpufreq Settings!",Toast.LENGTH_LONG);
				switchDaemon = false;
				toggleButton();

			}
			});	
		
		//the spinner holding the minimum frequency
		final Spinner spinMin = (Spinner) findViewById(R.id.spinMin);
		spinMin.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
		         // Each selection is stored in the model at once; toggleButton then decides
		         // whether Apply and Reset are enabled.
		         nooc.setMin(spinMin.getSelectedItem().toString());
		         toggleButton();
	         }
 
	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		//the spinner holding the maximum frequency
		final Spinner spinMax = (Spinner) findViewById(R.id.spinMax);
 		spinMax.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
				nooc.setMax(spinMax.getSelectedItem().toString());
				toggleButton();
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}
 		});

 		//the spinner holding the governor
		final Spinner spinGov = (Spinner) findViewById(R.id.spinGov);
 		spinGov.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
				nooc.setGov(spinGov.getSelectedItem().toString());
				toggleButton();
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}
 		});
	}

	/**
	 * Binds the daemon page: target switching, apply, reset and the six wake/sleep spinners.
	 */
	public void func_oc_daemon() {
		
		// this button is for applying changes made to the daemon
		final Button btnApply = (Button) findViewById(R.id.buttonDCApply);
		// a button for resetting values read in the app.
		final Button btnReset = (Button) findViewById(R.id.buttonDCReset);
		// a button for switching targets if you have two or more OC daemons installed
		final Button btnSwitch = (Button) findViewById(R.id.buttonSwitchDaemon);
		
		if (aocInstalled || vocInstalled) {
			
				
			// The switch is clickable only when both binaries exist; with just one installed it
			// only shows the current target.
			if (!aocInstalled) {
				btnSwitch.setText("Target: " + daemon);
				btnSwitch.setEnabled(false);
			}
			else if (!vocInstalled) {
				btnSwitch.setText("Target: " + daemon);
				btnSwitch.setEnabled(false);
			}
			else if (aocInstalled && vocInstalled){
				btnSwitch.setText("Target: " + daemon + "(click to change)");
				btnSwitch.setEnabled(true);
			}
			btnSwitch.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						if( aocInstalled && vocInstalled) {
							if(daemon.equals("andrev_oc")) {
								daemon = "virtuous_oc";
							} else if (daemon.equals("virtuous_oc")) {
								daemon = "andrev_oc";
							}
							// Flips the pending flag on each click, so two clicks return to the
							// first daemon with no switch pending; Apply uses the flag to stop the
							// previously active daemon.
							switchDaemon = (switchDaemon) ? false : true;
							
							btnSwitch.setText("Target: " + daemon + "(click to change)");
							
							// Loads the other daemon's settings into the model before the spinners
							// are set from it.
							ocDaemon.switchTo(daemon);
							
							
		
	 						ocDaemon.setWakeMin(setSpinnerItem((Spinner) findViewById(R.id.spinWakeMin), ocDaemon.getWakeMin()));
	 						ocDaemon.setWakeMax(setSpinnerItem((Spinner) findViewById(R.id.spinWakeMax), ocDaemon.getWakeMax()));
	 						ocDaemon.setWakeGov(setSpinnerItem((Spinner) findViewById(R.id.spinWakeGov), ocDaemon.getWakeGov()));
	 						ocDaemon.setSleepMin(setSpinnerItem((Spinner) findViewById(R.id.spinSleepMin), ocDaemon.getSleepMin()));
	 						ocDaemon.setSleepMax(setSpinnerItem((Spinner) findViewById(R.id.spinSleepMax), ocDaemon.getSleepMax()));
	 						ocDaemon.setSleepGov(setSpinnerItem((Spinner) findViewById(R.id.spinSleepGov), ocDaemon.getSleepGov()));
	 						
	 						toggleButton();
						}
						else if(!aocInstalled) {
							hideGroup(R.id.groupDaemon);
							showGroup(R.id.groupNDaemon);
							new download_aoc().execute();
						}
					}
			});
		}
		
			
		btnApply.setOnClickListener(new OnClickListener()    { 
		public void onClick(View v) {
			
			// after switching targets, kill the daemon that was active before
			if (switchDaemon) {
				// With a switch pending, the daemon not targeted is the one stopped, e.g.
				// targeting the voc binary kills the aoc process.
				if(daemon.equals("andrev_oc"))
					ShellInterface.getProcessOutput("kill $(pidof virtuous_oc)");
				else if (daemon.equals("virtuous_oc"))
					ShellInterface.getProcessOutput("kill $(pidof andrev_oc)");
			}

			ShellInterface.getProcessOutput("busybox mount -o remount,rw /system");
			ocDaemon.commitChanges();
			// The boot script is the package check header followed by the daemon binary path, so
			// the daemon starts at boot unless one of the listed packages is present.
			writeToInit("/etc/init.d/"+ocDaemon.getInitFileName(),ocInitString() + "/system/xbin/"+daemon);
			ShellInterface.getProcessOutput("busybox mount -o remount,ro /system");
			
			displayMsgToast("Changes successfully applied!",Toast.LENGTH_SHORT);
			
			// After applying, the target is re-derived from the shell, the switch flag cleared and
			// the cpufreq model reloaded for the new target.
			daemon = getDaemonToTarget();  
			switchDaemon = false;
			toggleButton();
			
			setTvText(R.id.daemonName, getDaemonName());
			
			nooc.reload(daemon);
			
		}
		});	
		
		btnReset.setOnClickListener(new OnClickListener()    { 
		public void onClick(View v) {
			ocDaemon.setWakeMin(setSpinnerItem((Spinner) findViewById(R.id.spinWakeMin), ocDaemon.getWakeMin()));
			ocDaemon.setWakeMax(setSpinnerItem((Spinner) findViewById(R.id.spinWakeMax), ocDaemon.getWakeMax()));
			ocDaemon.setWakeGov(setSpinnerItem((Spinner) findViewById(R.id.spinWakeGov), ocDaemon.getWakeGov()));
			ocDaemon.setSleepMin(setSpinnerItem((Spinner) findViewById(R.id.spinSleepMin), ocDaemon.getSleepMin()));
			ocDaemon.setSleepMax(setSpinnerItem((Spinner) findViewById(R.id.spinSleepMax), ocDaemon.getSleepMax()));
			ocDaemon.setSleepGov(setSpinnerItem((Spinner) findViewById(R.id.spinSleepGov), ocDaemon.getSleepGov()));
			
			displayMsgToast("Cleared changes to OC Daemon Settings!",Toast.LENGTH_LONG);

			toggleButton();
 		}
		});	
		
		//the spinner holding the minimum wake frequency
		final Spinner spinWakeMin = (Spinner) findViewById(R.id.spinWakeMin);
		spinWakeMin.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
 		         ocDaemon.setWakeMin(spinWakeMin.getSelectedItem().toString());
		         toggleButton();
	         }

	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		//the spinner holding the maximum wake frequency
		final Spinner spinWakeMax = (Spinner) findViewById(R.id.spinWakeMax);
		spinWakeMax.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
 		         ocDaemon.setWakeMax(spinWakeMax.getSelectedItem().toString());
		         toggleButton();
	         }

	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		//the spinner holding the wake governor
		final Spinner spinWakeGov = (Spinner) findViewById(R.id.spinWakeGov);
		spinWakeGov.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
 		         ocDaemon.setWakeGov(spinWakeGov.getSelectedItem().toString());
		         toggleButton();
	         }

	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		//the spinner holding the minimum sleep frequency
		final Spinner spinSleepMin = (Spinner) findViewById(R.id.spinSleepMin);
		spinSleepMin.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
 		         ocDaemon.setSleepMin(spinSleepMin.getSelectedItem().toString());
		         toggleButton();
	         }

	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		//the spinner holding the maximum sleep frequency
		final Spinner spinSleepMax = (Spinner) findViewById(R.id.spinSleepMax);
		spinSleepMax.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
 		         ocDaemon.setSleepMax(spinSleepMax.getSelectedItem().toString());
		         toggleButton();
	         }

	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		//the spinner holding the sleep governor
		final Spinner spinSleepGov = (Spinner) findViewById(R.id.spinSleepGov);
		spinSleepGov.setOnItemSelectedListener(new OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
 		         ocDaemon.setSleepGov(spinSleepGov.getSelectedItem().toString());
		         toggleButton();
	         }

	         public void onNothingSelected(AdapterView<?> parentView) {
	         }
	     });
		
		doOcRefresh = true;
	}
	
	public void spinnerPopulate(int spinnerId, ArrayAdapter<String> mAdapter) {
		final Spinner target = (Spinner) findViewById(spinnerId);
			  target.setAdapter(mAdapter);
	}
	
	
	/**
	 * Builds a spinner adapter from the strings, trimming each one and writing the trimmed value
	 * back into the caller's array.
	 */
	public ArrayAdapter<String> createAdapter(String[] dat) {
			ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			mAdapter.setDropDownViewResource(R.layout.dropdown_item);
			
			for (int i=0; i<dat.length;i++){
				dat[i]=dat[i].trim();
				mAdapter.add(dat[i]);
			}
			return mAdapter;
	}
	
	public void hideGroup(int gid) {
		
		final TableLayout target = (TableLayout)findViewById(gid);
		target.setVisibility(View.GONE);
	}
	
	public void showGroup(int gid) {
		
		final TableLayout target = (TableLayout)findViewById(gid);
		target.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Derives both pages' Apply and Reset states from the models' pending changes. Without
	 * changes, Apply can still be forced on: a daemon installed but not running gives "Active
	 * Daemon: none", so the daemon Apply stays on to start it, while the cpufreq Apply is forced
	 * on for any other label, such as a running daemon it would replace. A pending switch also
	 * keeps the daemon Apply on.
	 */
	public void toggleButton() {
		
		final Button btnDCApply = (Button) findViewById(R.id.buttonDCApply);
		final Button btnDCReset = (Button) findViewById(R.id.buttonDCReset);
		final Button btnNDApply = (Button) findViewById(R.id.buttonNDApply);
		final Button btnNDReset = (Button) findViewById(R.id.buttonNDReset);
		
		if (nooc.GotChanges()) {
			if (!btnNDApply.isEnabled()) {
				btnNDApply.setEnabled(true);
			}
			if (!btnNDReset.isEnabled()) {
				btnNDReset.setEnabled(true);
			}
		} else {
			if (btnNDApply.isEnabled()) {
				btnNDApply.setEnabled(false);
			}
			if (btnNDReset.isEnabled()) {
				btnNDReset.setEnabled(false);
			}
			if (!getDaemonName().equals("Active Daemon: none"))
				btnNDApply.setEnabled(true);
		}
		
		if (ocDaemon.GotChanges()) {
			if (!btnDCApply.isEnabled()) {
				btnDCApply.setEnabled(true);
			}
			if (!btnDCReset.isEnabled()) {
				btnDCReset.setEnabled(true);
			}
		} else {
			if (btnDCApply.isEnabled()) {
				btnDCApply.setEnabled(false);
			}
			if (btnDCReset.isEnabled()) {
				btnDCReset.setEnabled(false);
			}
			if (getDaemonName().equals("Active Daemon: none") || switchDaemon)
				btnDCApply.setEnabled(true);
		}
		
	}
	
	public void displayMsgToast(String msg, int duration) {
		Context context = getApplicationContext();
		CharSequence text = msg;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
	
	/**
	 * Selects the first entry whose text equals item and returns item unchanged whether or not one
	 * matched; item must not be null.
	 */
	public String setSpinnerItem(Spinner target, String item) {
		
		for (int i=0; i<target.getCount(); i++) {
			  String s = target.getItemAtPosition(i).toString();
			  if (item.equals(s)) {
				  target.setSelection(i);
				  break;
			  }
		}
		return item;
	}
	
	public String getDaemonToTarget() {
		// pidof prints nothing when no process matches, so output longer than one character counts
		// as running.
		String response = ShellInterface.getProcessOutput("pidof andrev_oc");
		if (response.length() > 1)
			aocRunning = true;
		else
			aocRunning = false;
		
		response = ShellInterface.getProcessOutput("pidof virtuous_oc");
		if (response.length() > 1)
			vocRunning = true;
		else
			vocRunning = false;
		
		// Each test prints true or false; trimming drops the trailing newline before the
		// comparison.
		if (ShellInterface.getProcessOutput("if [ -f /system/xbin/andrev_oc ];"+
				" then echo true; else echo false; fi").trim().equals("true")) {
			
			aocInstalled = true;
		}
		else {
			aocInstalled = false;
		}
		if(ShellInterface.getProcessOutput("if [ -f /system/xbin/virtuous_oc ];" +
				" then echo true; else echo false; fi").trim().equals("true")) {
			
			vocInstalled = true;
		}
		else {
			vocInstalled = false;
		}
		// Priority is running voc, running aoc, installed aoc, installed voc, else "none"; for
		// example both installed and neither running targets the aoc binary.
		response="none";
		if (vocRunning)
		{
			response="virtuous_oc";
		}
		else if (aocRunning) {
			response="andrev_oc";
		} else if (aocInstalled) {
			response="andrev_oc";
		}
		else if (vocInstalled) {
			response="virtuous_oc";
		}
		return response;
	}
	
	public int whichScreen() {
		if (aocRunning || vocRunning)
			   return 0;
			else
				return 1;
	}

	public void setTvText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}
	public void appendTvText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.append(text);
		tv.getBottom();
	}
	public void clearTvText(int id) {
		TextView tv = (TextView) findViewById(id);
		tv.setText("");
	}
	public String getTvText(int id) {
		TextView tv = (TextView) findViewById(id);
		return tv.getText().toString();
	}
	
	/**
	 * toggleButton compares against the exact text "Active Daemon: none", so changing these labels
	 * changes button behaviour.
	 */
	public String getDaemonName(){
		return (aocRunning && vocRunning) ? "Warning! Both daemon's running" : 
			(aocRunning) ? "Active Daemon: andrev_oc" :
			(vocRunning) ? "Active Daemon: virtuous_oc" :
				(vocInstalled || aocInstalled) ? "Active Daemon: none" : "OC Daemon not installed!!!";
				
	}
	
	/**
	 * Header for generated boot scripts: if the system package list exists and mentions any of the
	 * listed package names, the script exits with status 1 before the appended commands run.
	 */
	private String ocInitString() {
		return ("#!/system/bin/sh\n" +
				"#################################\n" +
				"# init script for ocing         #\n" +
				"# created by alderwyn           #\n" +
				"#################################\n\n" +
				"package=\"/data/system/packages.xml\"\n" +
				"strings=\"ch.amana.android.cputuner com.mhuang.overclocking" +
				" org.freecoder.widgets.overclock" +
				" com.antutu.CpuMasterFree\"\n" +
				"if [ -f $package ]; then\n" +
				"\tfor str in $strings\n" +
				"\tdo\n "+
				"\t\tif grep $str $package ; then\n" +
				"\t\t\texit 1\n" +
				"\t\tfi\n" +
				"\tdone\n" +
				"fi\n");
	}
	
	/**
	 * Rewrites the file with one echo per line: the first line truncates with >, later ones append
	 * with >>, and each is followed by an empty echo that adds the newline. For "a\nb" the file
	 * ends up holding the lines a and b, and chmod 755 then makes the script executable.
	 */
	private void writeToInit(String fname, String rep) {
		String[] x = rep.split("\n");
		ShellInterface.getProcessOutput("rm " + fname);

        for (int i = 0; i < x.length; i++)
        {
        	if ( i == 0)
        		ShellInterface.getProcessOutput("echo -n '" + x[i] + "' > " + fname);
        	else
        		ShellInterface.getProcessOutput("echo -n '" + x[i] + "' >> " + fname);
        	ShellInterface.getProcessOutput("echo \"\" >> " + fname);
        }
        ShellInterface.getProcessOutput("chmod 755 " + fname);
	}
	
	/**
	 * Runs a shell test with the given flag, e.g. 'f' for a regular file, and reports whether the
	 * output contains true.
	 */
	private final boolean exist(String path, char mode) {
		String c = "if [ -"+mode+" " + path + " ]; then echo \"true\";" +
		" else echo \"false\";  fi";
		return ShellInterface.getProcessOutput(c).contains("true");
	}
	
	/**
	 * Downloads the daemon binary to the app cache, then moves it into /system/xbin; the
	 * background thread waits for the Yes/No answer by polling wait, which the click handlers on
	 * the UI thread clear.
	 */
	private class download_aoc extends AsyncTask<Boolean, String, String> {
		
		private final String urlString = "http://download.example/andrev_oc";
		/**
		 * Staging path in the cache directory; onPreExecute removes it if a previous run left it
		 * behind.
		 */
		private final String staged = new File(getCacheDir(), "andrev_oc").getPath();
		/**
		 * volatile so the polling loop in doInBackground sees the change made by a button click on
		 * the UI thread.
		 */
		volatile boolean wait=true, inst;
		final int idno = R.id.tvOptAction;
		String text;
		Button btnNo,btnYes;
		@Override
		protected void onPreExecute() {
			hideGroup(R.id.grpOptions);
			showGroup(R.id.grpOptAction);
			
			btnYes = (Button) findViewById(R.id.grpOptYes);
			btnNo = (Button) findViewById(R.id.grpOptNo);
			
			btnYes.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					inst = true;
					wait = false;
				}
			});
			// Both buttons stay hidden until the CONFIRM progress message shows them with the
			// prompt.
			btnYes.setVisibility(View.GONE);

			btnNo.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					inst = false;
					wait = false;
				}
			});
			btnNo.setVisibility(View.GONE);
			
			text = "Attempting to download and install andrev_oc...\n";
			clearTvText(idno);
			setTvText(idno, text);
			
			if (exist(staged,'f'))
				ShellInterface.getProcessOutput("busybox rm " + staged);
		}

		protected String doInBackground(Boolean... params) {
			NetShellScripts net = new NetShellScripts(false);
			// Two-element progress calls carry a tag in the second slot that onProgressUpdate
			// dispatches on; one-element calls are plain appends.
			publishProgress("\n\t* This process will install andrev_oc ", "CONFIRM");
			// wait until the user answers with the yes/no buttons
			while (wait) {
				// Checks every 50 ms; an interrupt is ignored and polling goes on.
				try { Thread.sleep(50); } catch (InterruptedException e) {}
			}
			publishProgress((inst) ? "\n\t\t\t\t\t\t\t...you said yes\n" :
				"\n\t\t\t\t\t\t\t...you said no\n", "CONFIRMED");
			if (!inst)
				return "USER_CANCELLED";
			publishProgress("\t* Checking for Internet Connection... ");
			if (!net.isConnected) {
				publishProgress("\n\n\t\t...You don't seem to have a working internet\n" +
						      "\t\tconnection. Please ensure you are connected\n" +
						      "\t\tthen try again...\n\n");
				return "NO_NET_ACCESS";
			} else {
				publishProgress("connected\n");

			}
			boolean downloaded = false;
			try {
				URL u = new URL(urlString);
				publishProgress("\t* Opening connection to\n\t"+ urlString + "... ");
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
            	publishProgress("done\n");
				
				FileOutputStream f = new FileOutputStream(new File(staged));

				InputStream in = c.getInputStream();

				// Copied in 1024-byte chunks; each running total replaces the previous counter
				// line instead of appending, e.g. after three full chunks the line reads
				// Downloaded 3072 bytes...
				byte[] buffer = new byte[1024];
				int len1 = 0,len2=0;
				publishProgress("\t* Starting download...\n");
				// Snapshots the text before the counter starts so each " "-tagged update redraws
				// that text plus the latest counter.
				publishProgress("", "RETRIEVE");
				while ( (len1 = in.read(buffer)) > 0 ) {
					len2+=len1;
					publishProgress("\t\tDownloaded "+len2+" bytes...", " ");
					f.write(buffer,0 , len1);
				}
				
				publishProgress("done\n\t* Flushing files... done\n" +
						"\t* Closing connections... done\n");
				f.close();
				in.close();
				c.disconnect();
				downloaded = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!downloaded) {
				publishProgress("failed\n\n\t\t...The download failed. Nothing was installed.\n\n");
				return "DOWNLOAD_FAILED";
			}
			publishProgress("\t* Mounting /system writable...\n");
			// Move and chmod run in one shell call between the two remounts; the progress lines
			// below are published after it has already run.
			ShellInterface.getProcessOutput( "busybox mount -o remount,rw /system;" +
											 " busybox mv " + staged + " /system/xbin/andrev_oc;" +
											 " busybox chmod 755 /system/xbin/andrev_oc;" +
											 " busybox mount -o remount,ro /system");
			publishProgress("\t* Moving andrev_oc to /system/xbin\n");
			publishProgress("\t* Setting permissions...\n" +
							"\t* Mounting /system read only...\n");
			
			return "SUCCESS!!!";
		}

		/**
		 * Tags: RETRIEVE snapshots the text, CONFIRM shows the prompt and buttons, CONFIRMED hides
		 * them and echoes the answer, any other tag redraws the snapshot plus the message.
		 */
		protected void onProgressUpdate(String... progress) {
			if (progress.length > 1) {
				if (progress[1].equals("RETRIEVE"))
					text=getTvText(idno);
				else if (progress[1].equals("CONFIRM")) {
					text=getTvText(idno)+progress[0];
					setTvText(idno, text+"\n\nContinue?\n\n\n");
					btnYes.setVisibility(View.VISIBLE);
					btnNo.setVisibility(View.VISIBLE);
				}
				else if (progress[1].equals("CONFIRMED")) {
					setTvText(idno, text+"\n\t\t\tContinue...? "+progress[0]);
					btnYes.setVisibility(View.GONE);
					btnNo.setVisibility(View.GONE);
				}
				else
					setTvText(idno, text+progress[0]);
			}
			else
				appendTvText(idno, progress[0]);
		}

		protected void onPostExecute(String result) {
			
			// Whatever the result, Yes becomes a single acknowledge button that re-probes the
			// daemons, rebuilds the daemon and options listeners and restores the options group.
			btnYes.setVisibility(View.VISIBLE);
			
			btnYes.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					daemon = getDaemonToTarget();
		    		ocDaemon.switchTo(daemon);
					showGroup(R.id.grpOptions);
					hideGroup(R.id.grpOptAction);
					func_oc_daemon();
					func_options();
					setTvText(R.id.daemonName, getDaemonName());
				}
			});
		}
	}

	/**
	 * Confirm, run, acknowledge task: params[0] holds newline-separated shell commands, params[1]
	 * the matching information lines, params[2] the prompt and optional params[3] the result
	 * returned on success.
	 */
	private class exec_script extends AsyncTask <String, String, String> {

		ScrollView sv;
		/**
		 * Taken from tvId and svId declared at the end of the activity; those are set when the
		 * activity is constructed, before any task exists.
		 */
		final int idno = tvId;
		volatile boolean wait=true;
		boolean reply=false;
		Button btnNo,btnYes;
		String _information[], _command[];
		@Override
		protected void onPreExecute() {
			sv = (ScrollView) findViewById((svId));
			btnYes = (Button) findViewById(R.id.grpOptYes);
			btnNo = (Button) findViewById(R.id.grpOptNo);
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.VISIBLE);
			
			btnYes.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					reply = true;
					wait = false;
				}
			});
			btnNo.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					reply = false;
					wait = false;
				}
			});
			hideGroup(R.id.grpOptions);
			showGroup(R.id.grpOptAction);
		}
		
		
		protected String doInBackground(String... params) {
			publishProgress (params[2],"CONFIRM");
			// wait until the user answers with the yes/no buttons
			while (wait) {
				try { Thread.sleep(50); } catch (InterruptedException e) {}
			}
			// Re-armed so the acknowledge step later waits for a second click.
			wait = true;
			
			if (reply) {
				publishProgress ("\n","CONTINUE");
				_command = params[0].split("\n");
				_information = params[1].split("\n");
				// Commands run one by one in order; information lines past the command count are
				// never shown, and commands without a matching line run silently.
				for(int i=0;i<_command.length;i++) {
					ShellInterface.getProcessOutput(_command[i]);
					if ( i < _information.length)
						publishProgress (_information[i],"INFORM");
				}
				publishProgress ("\n\nProcess done...","ASK");
				while (wait) {
					try { Thread.sleep(50); } catch (InterruptedException e) {}
				}
				wait = true;
				// Without a fourth argument the result is "done", which only restores the options
				// group.
				return (params.length > 3 ) ? params[3] : "done" ;
			} else  {
				return "cancelled";
			}
		}

		protected void onProgressUpdate(String... progress){
			if (progress[1].equals("CONFIRM"))
				setTvText(idno, progress[0]);
			else if (progress[1].equals("INFORM"))
				appendTvText(idno, "\n* "+progress[0]);
			else if (progress[1].equals("CONTINUE")){
				btnYes.setVisibility(View.GONE);
				btnNo.setVisibility(View.GONE);
				appendTvText(idno, progress[0]);
				
			}
			else if (progress[1].equals("ASK")){
				// At ASK only Yes is shown, acting as an acknowledge; its handler clears wait and
				// lets doInBackground return.
				wait = true;
				appendTvText(idno, progress[0]);
				btnYes.setVisibility(View.VISIBLE);
				btnNo.setVisibility(View.GONE);
			}
			else
				setTvText(idno, "WE'VE BEEN HACKED!!!");
			
			// Posted so the scroll happens after the new text is laid out, keeping the latest line
			// visible.
			sv.post(new Runnable() { 
				public void run() {
					sv.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
		
		protected void onPostExecute(String result) {
			
			if ("TERMINATE".equals(result)) {
				finish();
			}
			else {
				showGroup(R.id.grpOptions);
				hideGroup(R.id.grpOptAction);
			}
		}
	}
	
	/**
	 * Checks the menu radio button for a page index; any index outside 1 to 4 falls back to the
	 * daemon page button.
	 */
	private void setMenuBarDisplay(int position) {
		RadioButton temp;
		switch (position) {
			case (1) : temp = (RadioButton) findViewById(R.id.btnMenuNOCD); break;			
			case (2) : temp = (RadioButton) findViewById(R.id.btnMenuVdd); break;
			case (3) : temp = (RadioButton) findViewById(R.id.btnMenuSetting); break;
			case (4) : temp = (RadioButton) findViewById(R.id.btnMenuAbt); break;
			default  : temp = (RadioButton) findViewById(R.id.btnMenuOCD); break;
		}
		temp.setChecked(true);
	}
	
	/**
	 * Ids of the scroll view and text view that exec_script writes its output to.
	 */
	int svId = R.id.scrollView4;
	int tvId = R.id.tvOptAction;
	/**
	 * True while a daemon switch is pending and not yet applied; Reset on the cpufreq page and
	 * Apply on the daemon page clear it.
	 */
	boolean switchDaemon = false;
	boolean doOcRefresh;
}
