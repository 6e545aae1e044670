/*
 * Plays view animations that change visibility: showing makes the view visible before the
 * animation starts, while hiding applies the target visibility only when the animation ends and
 * then completes a Completion with TRUE. fadeIn and fadeOut build alpha animations with a
 * fast-out-slow-in curve for these two paths, and the remaining helpers compare the
 * configuration's layout direction.
 */
package app.system;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import async.Completion;
import async.CompletionSource;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

abstract public class ViewAnimUtils
{
	public static void showWithAnimation(final View view, Animation animation)
	{
		// A view already visible is left alone, so its animation is not replayed.
		if(view.getVisibility() == View.VISIBLE)
		{
			return;
		}
		// Any running animation is cleared and this one reset so it starts from its beginning.
		view.clearAnimation();
		animation.reset();
		animation.setStartTime(0);		
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
	
	public static Completion animateVisibilityAndNotify
	(
		final View view, 
		Animation animation,
		final int visibility
	)	
	{
		final CompletionSource result = new CompletionSource();
		
		// When the view already has the target visibility, no animation runs and the result
		// completes at once.
		if(view.getVisibility() == visibility)
		{
			result.setResult(Boolean.TRUE);
			return result;
		}
		view.clearAnimation();
		animation.reset();
		animation.setStartTime(0);
		
		AnimationListener animationListener = new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				view.setVisibility(visibility);
				result.setResult(Boolean.TRUE);
			}
		};
		
		// This replaces any listener already set on the animation object.
		animation.setAnimationListener(animationListener);
		view.startAnimation(animation);
		return result;
	}	
	
	public static void fadeIn(View view, int duration)
	{
		Animation fadeAnimation = createAlphaAnimation(0.0f, 1.0f, duration);
		showWithAnimation(view, fadeAnimation);
	}
	
	public static Completion fadeOut(View view, int duration, int visibility)
	{
		Animation fadeAnimation = createAlphaAnimation(1.0f, 0.0f, duration);		
		return animateVisibilityAndNotify(view, fadeAnimation, visibility);
	}

	private static Animation createAlphaAnimation(float fromAlpha, float toAlpha, int duration)
	{
		Animation fadeAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		fadeAnimation.setInterpolator(new FastOutSlowInInterpolator());
		fadeAnimation.setDuration(duration);
		return fadeAnimation;
	}
	
	public static boolean isLayoutLtr(Context context)
	{
		return context.getResources().getConfiguration().getLayoutDirection()== View.LAYOUT_DIRECTION_LTR;
	}

	public static boolean isViewLtr(View view)
	{
		// Uses the configuration of the view's context, not the view's own resolved layout
		// direction.
		return isLayoutLtr(view.getContext());
	}

	public static boolean isLayoutRtl(Context context)
	{
		return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
}
