/*
 * Shows and records four report photos: two accident photos, the own car and the other car. On
 * view creation it logs a screen view. For each photo name already in the report, it loads a
 * squared image, shows a 100 px wide preview and clears that slot's title. updateViewAndSavePhoto
 * takes a slot id, the image Uri and optional result data. It decodes the picture at one eighth
 * size from the gallery stream or the camera file, rotates it by its EXIF orientation, shows it,
 * saves it under a fixed file name and stores the report. saveValues is empty because each photo
 * is already persisted when it arrives.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.axa.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DamageReportPhotosFragment extends FormFragment{

	ImageView ivCrash1, ivCrash2, ivCrashOwn, ivCrashOther;
	TextView txCrash1, txCrash2, txCrashOwn, txCrashOther;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_damage_report_photos, null);
		Tracker t = ((BaseApplication)getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Schaden melden");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		txCrash1 = (TextView)v.findViewById(R.id.title_crash1);
		txCrash2 = (TextView)v.findViewById(R.id.title_crash2);
		txCrashOwn = (TextView)v.findViewById(R.id.title_crash_own);
		txCrashOther = (TextView)v.findViewById(R.id.title_crash_other);

		ivCrash1 = (ImageView)v.findViewById(R.id.img_photo1);
		ivCrash2 = (ImageView)v.findViewById(R.id.img_photo2);
		ivCrashOwn = (ImageView)v.findViewById(R.id.img_own_car);
		ivCrashOther = (ImageView)v.findViewById(R.id.img_other_car);
		
		try{
			if(report.getAccidentPhoto1()!=null){
				// A non-null photo name clears the slot's placeholder title before the image is
				// loaded.
				txCrash1.setText("");
				Bitmap bmp = FileUtil.getSquaredImage(getActivity(), report.getAccidentPhoto1());
				ivCrash1.setImageBitmap(getPreview(bmp));
				// The source bitmap is released once its preview copy has been made.
				bmp.recycle();
			}
			if(report.getAccidentPhoto2()!=null){
				txCrash2.setText("");
				Bitmap bmp = FileUtil.getSquaredImage(getActivity(), report.getAccidentPhoto2());
				ivCrash2.setImageBitmap(getPreview(bmp));
				bmp.recycle();
			}
			if(report.getOwnCarPhoto()!=null){
				txCrashOwn.setText("");
				Bitmap bmp = FileUtil.getSquaredImage(getActivity(), report.getOwnCarPhoto());
				ivCrashOwn.setImageBitmap(getPreview(bmp));
				bmp.recycle();
			}
			if(report.getOtherCarPhoto()!=null){
				txCrashOther.setText("");
				Bitmap bmp = FileUtil.getSquaredImage(getActivity(), report.getOtherCarPhoto());
				ivCrashOther.setImageBitmap(getPreview(bmp));
				bmp.recycle();
			}
		}catch(IOException e){
			e.printStackTrace();
		}	
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void updateViewAndSavePhoto(final int id, final Uri imageUri, Intent data){

		String absoluteFilePath = imageUri.toString().replace("file:///", "/");//get abs FilePath from Uri

		// downsample to keep memory usage low
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each dimension is decoded at one eighth, so 3264x2448 becomes 408x306, which is 1/64 of
		// the pixels.
		options.inSampleSize = 8;
		Bitmap bitmap = null;

		// Non-null data marks a gallery result read through the content resolver. Either exception
		// leaves bitmap null, so the method returns below.
		if (data != null) {
			//retrieve photo from gallery
			try {
				InputStream stream = getActivity().getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(stream, null, options);
				stream.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			//retrieve photo from camera
			bitmap = BitmapFactory.decodeFile(absoluteFilePath, options);
		}
		if (bitmap == null) {
			return; // no picture could be read: the slot stays as it was
		}

		File file = new File(absoluteFilePath);
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unreadable file or a missing tag falls back to normal orientation, which gives an
		// angle of 0.
		int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;

		int angle = 0;

		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			angle = 90;
		} 
		else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			angle = 180;
		} 
		else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			angle = 270;
		}

		Matrix mat = new Matrix();
		mat.postRotate(angle);

		// Creates a rotated copy. At 90 degrees, a 408x306 bitmap becomes 306x408.
		Bitmap bmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);

		// Each slot maps to a fixed file name, so a new photo for a slot overwrites that slot's
		// previous file. An unknown id shows and saves nothing, but the report is still stored.
		if (id==R.id.crash1){
			txCrash1.setText(null);
			ivCrash1.setImageBitmap(bmap);
			FileUtil.saveBitmap(getActivity(), bmap, "unfallfoto1.jpg");
			report.setAccidentPhoto1("unfallfoto1.jpg");
		} 
		else if (id==R.id.crash2){
			txCrash2.setText(null);
			ivCrash2.setImageBitmap(bmap);
			FileUtil.saveBitmap(getActivity(), bmap, "unfallfoto2.jpg");
			report.setAccidentPhoto2("unfallfoto2.jpg");
		}
		else if (id==R.id.crash_own){
			txCrashOwn.setText(null);
			ivCrashOwn.setImageBitmap(bmap);
			FileUtil.saveBitmap(getActivity(), bmap, "foto_eigener_schaden.jpg");
			report.setOwnCarPhoto("foto_eigener_schaden.jpg");
		}
		else if (id==R.id.crash_other){
			txCrashOther.setText(null);
			ivCrashOther.setImageBitmap(bmap);
			FileUtil.saveBitmap(getActivity(), bmap, "foto_fremder_schaden.jpg");
			report.setOtherCarPhoto("foto_fremder_schaden.jpg");
		}
		reportDbAdapter.saveDamageReport(report);
	}
	
	private Bitmap getPreview(Bitmap bmp){
		int width = 100;
		// Both sizes are ints, so the ratio is whole. A squared image gives 1 and a 100x100
		// preview. A ratio of 0, from a height larger than the width, falls back to height 100.
		float aspectRatio = bmp.getWidth() /bmp.getHeight(); 
		int height = (int) (aspectRatio!=0?width*aspectRatio:width);
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
	
	@Override
	public void saveValues(){
	}
	
	@Override
	public Content getData(){
		return null;
	}
	
}
