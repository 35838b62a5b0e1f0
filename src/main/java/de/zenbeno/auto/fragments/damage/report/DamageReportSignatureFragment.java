/*
 * Collects the signature on the last page of the damage report. SignatureView records finger
 * strokes in a Path and sets a flag once a line was drawn; checkData passes only after that.
 * saveValues renders the view onto a white bitmap and writes it as a JPEG through FileUtil. It
 * then puts the file name and today's date into the inherited report and stores the report with
 * reportDbAdapter.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.axa.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Last page of the damage report: the user signs with a finger; the signature and the report date are saved.
 */
public class DamageReportSignatureFragment extends FormFragment {

	/**
	 * Fixed name, so each save overwrites the previous signature file.
	 */
	private static final String FILENAME = "unterschrift.jpg";

	private SignatureView signature;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_signature, null);
		signature = (SignatureView) v.findViewById(R.id.signature);
		return v;
	}

	@Override
	public void saveValues() {
		// Sized to the laid-out view; createBitmap throws IllegalArgumentException if the width or
		// height is 0.
		Bitmap bitmap = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// JPEG keeps no transparency, so the background is painted before the strokes.
		canvas.drawColor(Color.WHITE);
		signature.draw(canvas);
		FileUtil.saveBitmap(getActivity(), bitmap, FILENAME);
		bitmap.recycle();
		report.setSignature(FILENAME);
		report.setReportDate(new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date()));
		reportDbAdapter.saveDamageReport(report);
	}

	@Override
	public Content getData() {
		return null;
	}

	@Override
	public boolean checkData() {
		// False until a touch event other than ACTION_DOWN reaches the view; the missing-signature
		// message id comes from getMessageId.
		return signature.signed;
	}

	@Override
	public int getMessageId() {
		return R.string.damage_report_dlg_missing_signature;
	}

	/** A small view the user draws on with a finger. */
	public static class SignatureView extends View {

		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean signed;

		public SignatureView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				// Move, up and cancel all extend the line, so even a single tap sets signed.
				path.lineTo(event.getX(), event.getY());
				signed = true;
			}
			invalidate();
			// Returning true claims the gesture so the following move events arrive.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}
