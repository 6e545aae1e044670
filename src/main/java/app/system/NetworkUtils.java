/*
 * Static helpers that report network state from the platform: which connection type is available,
 * the first non-loopback IP address of a family, and an interface's hardware address formatted as
 * hex. Lookup failures return an empty string rather than throwing.
 */
package app.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public abstract class NetworkUtils
{
	public static String  getNetworkType(Context context)
	{
		// Reports whether wifi or mobile data is available.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wifi is checked first, so a device with both wifi and mobile available reports "wifi".
        if (wifiNetInfo != null && wifiNetInfo.isAvailable()) 
        {
            return "wifi";
        }
        if (mobileNetInfo != null && mobileNetInfo.isAvailable()) 
        {
            return "mobileData";
        }
        
        return "noNetwork";
	}
	
	// Returns an ip-address.
	public static String getHostAddress(boolean useIPv4)
	{
		try
		{
			List<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : niList)
			{
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs)
				{
					if (!addr.isLoopbackAddress())
					{
						String hostAddress = addr.getHostAddress();
						// Textual IPv6 addresses contain colons and IPv4 ones do not.
						boolean isIPv4 = hostAddress.indexOf(':') < 0;
						if (useIPv4)
						{
							if (isIPv4)
								return hostAddress;
						}
						else
						{
							if (!isIPv4)
							{
								// A zone suffix is cut off, so "fe80::1%wlan0" becomes "FE80::1".
								int delim = hostAddress.indexOf('%');
								return delim < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, delim).toUpperCase();
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		return "";
	}
	
	public static String getMacAddress(String interfaceName)
	{
		try
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces)
			{
				// With a null name the first interface enumerated is used.
				if (interfaceName != null)
				{
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				byte[] mac = intf.getHardwareAddress();
				// A matched interface without a hardware address ends the search with an empty
				// string rather than trying others.
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac)
					buf.append(String.format("%02X:", aMac));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		}
		catch (Exception e)
		{
			
		}
		return "";
	}
}
