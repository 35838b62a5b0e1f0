/*
 * Shows one image resource in a dialog with no title and a transparent window, with a close cross
 * over it that dismisses the dialog when tapped. onCreate makes a FrameLayout as content, lets
 * setupContentView inflate the given layout and set the image, adds the cross, and then attaches
 * the frame to the window.
 */
package de.zenbeno.auto.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.zenbeno.auto.R;

public class ImageViewDialog extends AbstractContentDialog {

	private final int layoutId;
	private final int imageId;

	public ImageViewDialog(Context context, int layoutId, int imageId) {
		super(context);
		this.layoutId = layoutId;
		this.imageId = imageId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With a transparent background, only the inflated layout and the cross show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		content = new FrameLayout(getContext());

		setupContentView();
		// A FrameLayout stacks children in the order they are added, so the cross, added after the
		// image container, sits on top; with no gravity set it lands in the top-left corner.
		createCrossImage();

		addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void setupContentView() {

		
		final LinearLayout imageViewContainer = new LinearLayout(getContext());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View imageDialog = inflater.inflate(layoutId, null);
		// The given layout must contain a view R.id.image; otherwise findViewById returns null and
		// setImageResource throws.
		final ImageView image = (ImageView) imageDialog.findViewById(R.id.image);
		image.setImageResource(imageId);
		imageViewContainer.addView(imageDialog);
		
		content.addView(imageViewContainer);
	}

	private void createCrossImage() {
		final ImageView crossImage = new ImageView(getContext());
		crossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		crossImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.close_cross));
		content.addView(crossImage, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}
}
