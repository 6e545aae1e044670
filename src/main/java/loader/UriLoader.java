package loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A wrapper ModelLoader for loading Uris with supported schemes via the given wrapped ModelLoader.
 */
public class UriLoader implements ModelLoader
{
	/**
	 * Case-sensitive lookup: "HTTP" or a Uri with no scheme does not match.
	 */
	private static final Set SUPPORTED_SCHEMES =
			Collections.unmodifiableSet(new HashSet(Arrays.asList("http", "https")));

	private final ModelLoader delegate;

	public static class Factory implements ModelLoaderFactory
	{
		@Override
		public ModelLoader build(MultiModelLoaderFactory multiModelRegistry)
		{
			// Asks the registry for the loader that turns a GlideUrl into an InputStream, and
			// wraps it to serve Uris.
			return new UriLoader(multiModelRegistry.build(GlideUrl.class, InputStream.class));
		}
	}

	public UriLoader(ModelLoader delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public boolean handles(Object model)
	{
		// Casts without checking, so a model that is not a Uri throws ClassCastException.
		return handlesUri((Uri) model);
	}

	@Override
	public LoadData buildLoadData(
			Object uri,
			int width,
			int height,
			Options options)
	{
		return buildLoadDataForUri((Uri) uri, width, height, options);
	}

	public LoadData buildLoadDataForUri(Uri uri, int width, int height, Options options)
	{
		// Converts the whole Uri string into a GlideUrl and leaves the fetch to the delegate.
		GlideUrl stringUrl = new GlideUrl(uri.toString());
		return delegate.buildLoadData(stringUrl, width, height, options);
	}

	public boolean handlesUri(Uri uri)
	{
		return SUPPORTED_SCHEMES.contains(uri.getScheme());
	}
}
