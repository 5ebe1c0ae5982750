/*
 * Sets up DNS and then checks network access when constructed: resolvConfCheck runs first so that
 * the ping can resolve google.com, and CheckGotConnection then stores its result.
 */
package cc.co.telnera.DaemonController;

public class NetShellScripts {
	
	boolean checkForConnection;
	boolean isConnected;
	boolean gotResolvConf;
	
	public NetShellScripts(boolean chkFconn){
		gotResolvConf  = resolvConfCheck();
		checkForConnection = chkFconn;
		isConnected = CheckGotConnection();
	}
	
	public boolean CheckGotConnection(){
		boolean _return = false;
		
		// The packet loss summary matches " 0%" only at zero loss; "100% packet loss" does not
		// match because it has no space before its 0.
		String gotnet =	"gotnet=$(ping -c 4 -w 5 google.com | grep \"packet loss\"); echo $gotnet";
		
		if(ShellInterface.getProcessOutput(gotnet).contains(" 0%"))
			_return = true;
		
		return _return;
	}
	
	private boolean resolvConfCheck(){
		boolean _ret = true;
		// If the marker file and resolv.conf both exist, the script stops early; otherwise it
		// moves any existing resolv.conf to dcrconf.bak, writes two nameserver lines and creates
		// the marker.
		ShellInterface.getProcessOutput(
				"if [ -f /data/.dc_rc_created ]; then "
				+ "if [ -f /etc/resolv.conf ]; then exit 0; fi; "
				+ "fi; "
				+ "if [ -f /etc/resolv.conf ]; then mv /etc/resolv.conf /etc/dcrconf.bak; fi; "
				+ "echo nameserver 8.8.8.8 > /etc/resolv.conf; "
				+ "echo nameserver 8.8.4.4 >> /etc/resolv.conf; "
				+ "touch /data/.dc_rc_created;  ");
		return _ret;
	}
}
