/*
 * Feeds a Gallery an effectively endless run of header images so it can scroll in a loop. getCount
 * reports Integer.MAX_VALUE, and getPosition folds any position into an index of
 * AppConfig.HEADER_IMAGES. Each view is a new ImageView with the header as background and an
 * overlay image on top. The WheelView is only held and returned by getWheel.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.R;
import de.zenbeno.auto.ui.legacywheel.WheelView;

public class ImageAdapterCircularGallery extends BaseAdapter
{
	
	private final Context	context;
	private final WheelView	wheel;
	
	public ImageAdapterCircularGallery(Context context, WheelView w)
	{
		this.context = context;
		this.wheel = w;
		
	}
	
	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}
	
	@Override
	public Object getItem(int position)
	{
		return getPosition(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return getPosition(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup)
	{
		// convertView is ignored; a new ImageView is built on every call.
		ImageView imageView = new ImageView(context);
		int newPosition = getPosition(position);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.stream_slash);
		imageView.setBackgroundResource(AppConfig.HEADER_IMAGES[newPosition]);
		
		return imageView;
	}
	
	private int getPosition(int pos)
	{
		// The middle of the range maps to image 0. With three images, position 1073741823 gives 3,
		// which the second check reduces to 0; 1073741824 gives 1 and 1073741822 gives 2. The
		// final abs and modulo keep the result within 0 to length minus 1 for positions far from
		// the middle, which one add or subtract cannot bring into range.
		pos = AppConfig.HEADER_IMAGES.length + pos - (Integer.MAX_VALUE / 2);
		
		if(pos < 0)
		{
			pos = pos + AppConfig.HEADER_IMAGES.length;
		}
		if(pos >= AppConfig.HEADER_IMAGES.length)
		{
			pos = pos - AppConfig.HEADER_IMAGES.length;
		}
		return Math.abs(pos) % AppConfig.HEADER_IMAGES.length;
	}
	
	public WheelView getWheel()
	{
		return wheel;
	}
	
}
