/*
 * Static device helpers: an intent for the app's settings page, a device description string, the
 * EMUI version read through the getprop shell command, and the first resolvable component from a
 * list.
 */
package app.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

abstract public class SystemUtils
{
	public static Intent createAppSettingsIntent(String packageName)
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("package:" + packageName);
		intent.setData(uri);
		return intent;
	}

	public static String getDeviceInfo()
	{
		String deviceInfo = "";
		
		// Labels follow values with no separator, giving text like "Display_id:xMODEL:y".
		StringBuilder _string = new StringBuilder();
		_string.append("Display_id:");
		_string.append(Build.DISPLAY);
		_string.append("MODEL:");
		_string.append(Build.MODEL);
		_string.append("MANUFACTURER:");
		_string.append(Build.MANUFACTURER);
		_string.append("PRODUCT:");
		_string.append(Build.PRODUCT);
		
		deviceInfo = _string.toString();
		
		return deviceInfo;
	}
	
	public static String getEmuiVersion()
	{
		String EmuiVersion = "";
		try
		{
			// getSystemProperty returns null when getprop can't run or prints nothing, so the
			// result can be null; only other exceptions keep the empty default.
			EmuiVersion = getSystemProperty("ro.build.version.emui");
		}
		catch (Exception e)
		{

		}
		return EmuiVersion;
	}

	public static ComponentName resolveFirstActivity(Context context, List<ComponentName> activityList)
	{
		// Components are tried in list order and the first one the package manager resolves as a
		// default activity is returned; an empty list or no match gives null.
		for (ComponentName activity : activityList)
		{
			Intent intent = new Intent();
			intent.setComponent(activity);
			PackageManager packageManager = context.getPackageManager();
			int defaultFlag = PackageManager.MATCH_DEFAULT_ONLY;
			if (packageManager.resolveActivity(intent, defaultFlag) != null){
				return activity;
			}
		}
		return null;
	}
	
	private static String getSystemProperty(String propName)
	{
		String line;
		BufferedReader input = null;
		try
		{
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		}
		catch (java.io.IOException ex)
		{
			Log.e(SystemUtils.class.getName(), "Unable to read system property " + propName, ex);
			return null;
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					Log.e(SystemUtils.class.getName(), "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}	
}
