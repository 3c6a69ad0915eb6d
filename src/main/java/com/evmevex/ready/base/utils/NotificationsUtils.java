/*
 * Guesses whether the system notification background is dark by finding the default notification
 * title's text colour and testing whether it is far from black. For an AppCompatActivity context
 * the title view comes from inflating the notification layout; otherwise it comes from applying
 * the RemoteViews. When android.R.id.title is not present, traverseViews serves as a depth-first
 * fallback.
 */
package com.evmevex.ready.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationsUtils {
	@SuppressWarnings("unused")
	private static final String TAG = "NotificationsUtils";
	public static boolean isDarkBackground(Context context) {
		return !isColorSimilar(Color.BLACK, getTitleTextColor(context));
	}

	private static int getTitleTextColor(Context context) {
		int color = context instanceof AppCompatActivity ? getColorFromLayout(context) : getColorFromDummyView(context);
		return color ;
	}

	/**
	 * Both colours are forced opaque, then compared by a Euclidean RGB distance below 180. White
	 * against black gives about 441.7, so not similar and a dark background; 0x404040 gives about
	 * 110.9, so similar.
	 */
	private static boolean isColorSimilar(int baseColor, int color) {
		int simpleBaseColor = baseColor | 0xff000000;
		int simpleColor = color | 0xff000000;
		int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
		int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
		int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
		double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
		return value < 180.0;
	}

	private static int getColorFromDummyView(Context context) {
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle("DUMMY_TITLE");
		RemoteViews contentView = builder.build().contentView;
		// A missing content view yields 0, which the opaque mask turns into black, so
		// isDarkBackground then reports false.
		if (contentView == null) {
			return 0;
		}

		ViewGroup viewGroup = (ViewGroup) contentView.apply(context, new FrameLayout(context));
		TextView titleView = viewGroup.findViewById(android.R.id.title);
		if (titleView == null) {
			// The visitor matches the text set above and stores its colour in the static
			// cachedTitleColor. When nothing matches, the value from an earlier call, or 0, is
			// returned.
			traverseViews(viewGroup, new Filter() {
				@Override public void onView(View view) {
					if (view instanceof TextView) {
						TextView tv = (TextView) view;
						if ("DUMMY_TITLE".equals(tv.getText().toString())) {
							cachedTitleColor = tv.getCurrentTextColor();
						}
					}
				}
			});
			return cachedTitleColor;
		} else {
			return titleView.getCurrentTextColor();
		}
	}

	private static int cachedTitleColor ;

	private interface Filter {
		void onView(View view);
	}

	private static int getColorFromLayout(Context context) {
		RemoteViews contentView = (new NotificationCompat.Builder(context)).build().contentView;
		if (contentView == null) {
			return 0;
		}

		int layoutId = contentView.getLayoutId();
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup layout = (ViewGroup) inflater.inflate(layoutId, null);
		TextView titleView = layout.findViewById(android.R.id.title);
		if (titleView == null) {
			final List<TextView> textViews = new ArrayList<>();
			traverseViews(layout, new Filter() {
				@Override public void onView(View view) {
					if (view instanceof TextView) {
						textViews.add((TextView) view);
					}
				}
			});

			// Without a title id, the view with the largest text size is taken as the title.
			// Starting below any real size and comparing strictly makes the first of equal sizes
			// win.
			float maxFontSize = Integer.MIN_VALUE;
			int index = 0;
			for (int i = 0, size = textViews.size(); i < size; i++) {
				TextView tv = textViews.get(i);
				float textSize = tv.getTextSize();
				if (textSize > maxFontSize) {
					index = i;
					maxFontSize = textSize;
				}
			}

			return textViews.get(index).getCurrentTextColor();
		} else {
			return titleView.getCurrentTextColor();
		}
	}

	/**
	 * Visits root before its children, depth first.
	 */
	private static void traverseViews(View root, Filter filter) {
		if (root == null || filter == null) {
			return;
		}

		filter.onView(root);

		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) root;
			for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
				traverseViews(viewGroup.getChildAt(i), filter);
			}
		}
	}
}
