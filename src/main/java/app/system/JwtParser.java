/*
 * Decodes the payload of a dot-separated token into an AuthTokenBody, logging the decoded header
 * and payload on the way.
 */
package app.system;

import android.util.Base64;

import com.google.gson.Gson;
import com.garlalia.app.model.AuthTokenBody;

import java.io.UnsupportedEncodingException;

import logging.Logger;

public abstract class JwtParser
{
	public static AuthTokenBody decodeToken(String accessToken)
	{
		AuthTokenBody authTokenBody = new AuthTokenBody();
		try
		{
			String[] split = accessToken.split("\\.");
			
			Logger.debug("JWT_DECODED Header: %s" , decodeBase64(split[0]));
			Logger.debug("JWT_DECODED Body: %s" , decodeBase64(split[1]));
			
			authTokenBody  = new Gson().fromJson(decodeBase64(split[1]), AuthTokenBody.class);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		
		return authTokenBody;
	}
	
	private static String decodeBase64(String text) throws UnsupportedEncodingException
	{
		byte[] data = Base64.decode(text ,Base64.URL_SAFE);
		String text2 = new String(data, "UTF-8");
		return text2;
	}

	
}
