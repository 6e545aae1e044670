/*
 * Checks how many bytes can be allocated on the storage volume holding a file and, when that
 * covers the request, asks StorageManager to reserve the requested amount. The returned count is
 * the allocatable figure, not the amount reserved.
 */
package app.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class StorageAllocator
{
	private Context context;
	@SuppressWarnings("unused")
	private String label;
	@SuppressWarnings("unused")
	private String token;
	@SuppressWarnings("unused")
	private String key;
	
	public StorageAllocator(Context c, String key, String label,String token)
	{
		this.context = c;
		this.label = label;
		this.key = key;
		this.token = token;
	}
	
	public long allocateStorage(File file, long requestedBytes,Boolean showAllocationSettings)
	{
		long allocatedBytes = 0;
		// Below API level 26 nothing is queried and 0 is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			StorageManager storageManager = context.getApplicationContext().getSystemService(StorageManager.class);
			UUID appSpecificInternalDirUuid = null;
			try
			{
				appSpecificInternalDirUuid = storageManager.getUuidForPath(file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				// If this lookup fails the count stays 0, so any positive request falls to the
				// else branch.
				allocatedBytes = storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			if (allocatedBytes >= requestedBytes)
			{
				try
				{
					storageManager.allocateBytes(appSpecificInternalDirUuid, requestedBytes);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else if (showAllocationSettings)
			{
				Intent storageIntent = new Intent();
				storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
			}
		}
		return allocatedBytes;		
	}
}
