package de.zenbeno.auto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.util.ALog;

import java.io.IOException;

/**
 * Activity für das Taschenlampen Modul.
 * Realisiert die Taschenlamp Funktion und die Notfall SOS Funktion.
 * Der UI Button kann das Licht ein- und ausschalten oder die SOS Funktion aktivieren.
 * Zusätzlich kann der UI Button den SOS Ton stummschalten werden.
 * 
 * 
 * 
 */
public class FlashlightActivity extends Activity {

	private final String TAG = getClass().getCanonicalName();
	// ob der Ton an oder aus ist
	private boolean isSoundOn = true;

	// StatusVariable für Licht-Button
	private boolean isTorchOn;
	// StatusVariable für SOS-Button
	private boolean isSOSOn;
	// die Kamera
	private Camera camera;
	// Eigenschaften der Kamera
	private Camera.Parameters cameraParameters;
	// gibt an welcher LED Lichtmode auf die Einstellung torch oder on gesetzt
	// wird
	private String flashMode;
	// MediaPlayer der den SOS Ton abspielt
	private MediaPlayer player;
	// der SOSBlinkTaks der ein "parallele" Thread für SOSBlinken erstellt.
	// Blocking wird somit vermieden
	private AsyncTask sosBlinkTask;

	/**
	 * Das SOS Blinken wird angehalten, Kamera und Player werden freigegeben,
	 * jeweils falls nicht gleich null.
	 *	
	 */
	@Override
	protected void onPause() {
		// Blinking is cancelled before the camera is released. The camera must be released so
		// onResume can open it again.
		if (sosBlinkTask != null) {
			sosBlinkTask.cancel(true);
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onPause();
	}
	
	/**
	 * TryCatch Block um zu versuchen die Kamera zu verwenden.
	 * Falls exception geworfen wird, wird dies geloggt.
	 * Licht bzw. SOS, die beim Pausieren endeten, werden wieder eingeschaltet.
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failure is only logged. The restore steps below run only with a camera.
			camera = Camera.open();
		} catch (Exception e) {
			ALog.e(TAG, "Could not open camera");
		}
		// The flags survive onPause, so a light or SOS that was on when paused is switched on
		// again.
		if (camera != null && isTorchOn) {
			switchCameraLEDMode();
		}
		if (camera != null && isSOSOn) {
			switchSOSBlinking();
		}
	}

	/**
	 * Methode die ausgeführt wird, wenn der UI Button bzw. die Wahltaste
	 * betätigt wird. Aktiviert oder deaktiviert einen der drei Funktionen des
	 * Moduls, abhängig des geklickten Buttons.
	 * 
	 * @param v
	 *            das UI Widget
	 */
	public void onButtonClick(View v) {
		// Ressource des UI Buttons
		int idResource = 0;
		// Klick auf SOS Button
		if (v.getId() == R.id.imgbtn_sos) {
			// wenn SOS an ist
			if (isSOSOn) {
				idResource = R.drawable.sos_button_off_selector;
			} else {
				idResource = R.drawable.sos_button_on_selector;
			}
			// Toggled before switchSOSBlinking, which reads the new value.
			isSOSOn = !isSOSOn;
			// SOSBlinking oder nicht
			switchSOSBlinking();
			// Klick auf Licht Button
			// wenn Licht an, dann ausschalten und vice versa
		} else if (v.getId() == R.id.imgbtn_switch) {
			// wenn Licht an ist
			if (isTorchOn) {
				idResource = R.drawable.torch_button_off_selector;
			} else {
				idResource = R.drawable.torch_button_on_selector;
			}
			// Toggled before switchCameraLEDMode and switchImageOfLed, which read the new value.
			isTorchOn = !isTorchOn;
			// aktuellen LED Mode ändern
			switchCameraLEDMode();
			// und das Bild von dem Schalter ändern
			switchImageOfLed();
			// Klick auf Sound Button
			// wenn Sound an ist, dann ausschalten und vice versa
		} else if (v.getId() == R.id.imgbtn_sound) {
			// wenn Sound an ist
			if (isSoundOn) {
				idResource = R.drawable.sound_button_off_selector;
			} else {
				idResource = R.drawable.sound_button_on_selector;
			}
			// ton ändern
			switchSOSSound();
			// Toggled after switchSOSSound, which reads the old value.
			isSoundOn = !isSoundOn;
		}
		// Button bzw. die UI Wahltaste wird ausgetauscht und auf "an" bzw. "aus"
		// gesetzt
		if (idResource != 0) {
			((ImageButton) v).setImageResource(idResource);
		}
	}

	/**
	 * Erstellen des UI.
	 * 
	 * Prüft ob die aktuelle Kamera auch eine LED hat, daher ob eine
	 * Lampen Funktion möglich ist.
	 * Wenn nein, eine Informationschiwbox wird angezeigt.
	 * Wenn ja wird die Kamera aktiviert und zwischen on und torch,
	 * abhängig vom Gerät umgeschaltet.
	 * 
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Keine Titelleiste
		setContentView(R.layout.activity_flashlight);
		// Without a flash LED the dialog cannot be cancelled, so its button, which finishes the
		// activity, is the only way out.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// check if this camera has an led or not if not - create a dialog
			// and try leave the activity
			AlertDialog dialog = new AlertDialog.Builder(this).create();

			dialog.setMessage(getString(R.string.torch_dlg_message));
			dialog.setButton(getString(R.string.btn_previous),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// finishing activity onClick
							finish();
						}
					});
			dialog.setCancelable(false);
			dialog.show();
			((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
		} else {
			// if camera has a led - do stuff with it
			// get the camera
			camera = Camera.open();
			// get its parameters for manipulation
			cameraParameters = camera.getParameters();
			// this will detect what is the current led mode
			flashMode = cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_ON
					: Camera.Parameters.FLASH_MODE_TORCH;
		}
	}

	/**
	 * Schaltet die Lampe ein und aus, abhängig des aktuellen Kamera Lampen
	 * Modus. Wenn das Licht eingeschalten ist, dann wird das Licht auf dem
	 * modus mit "on" gesetzt. Wenn nicht dann auf "off"
	 */
	private void switchCameraLEDMode() {

		// Switching the torch off also stops a running SOS and resets its button and player, since
		// both use the same LED.
		if (isTorchOn) {
			cameraParameters.setFlashMode(flashMode);
			camera.setParameters(cameraParameters);
		} else {
			if (isSOSOn) {
				sosBlinkTask.cancel(true);
				sosBlinkTask = null;
				isSOSOn = !isSOSOn;
				((ImageButton) findViewById(R.id.imgbtn_sos))
						.setImageResource(R.drawable.sos_button_off_selector);
				player.stop();
				player.release();
				player = null;
			}
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(cameraParameters);
	}

	/**
	 * Ändern des Bildes dass das Licht an oder aus darstellt.
	 * 
	 */
	private void switchImageOfLed() {
		ImageView iv = (ImageView) findViewById(R.id.img_status);
		if (iv != null) {
			if (isTorchOn) {
				iv.setImageResource(R.drawable.light_on);
			} else {
				iv.setImageResource(R.drawable.light_off);
			}
		}
	}

	/**
	 * startet den Thread welcher das Blinken des Lichtes übernimmt.
	 * 
	 * Wenn SOS an ist, dann wird ein MediaPlayer angelegt, ein SOSBlinkTask
	 * bzw. der Thread wird entsprechend gestartet.
	 * Wenn SOS aus ist, dann wird der Blink Thread gestoppt.
	 * 
	 * 
	 */
	private void switchSOSBlinking() {
		if (isSOSOn) {
			// The blink task starts before the tone. A failed prepare is only printed, and start
			// is still called.
			sosBlinkTask = new SOSBlinkTask().execute(null, null, null);
			player = new MediaPlayer();
			AssetFileDescriptor afd = null;
			try {
				afd = getAssets().openFd("sos_audio_new.wav");
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				player.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Mute is applied to each new player, since volume does not carry over from the
			// released one.
			if (!isSoundOn) {
				player.setVolume(0.0f, 0.0f);
			}
			// Loops so the tone plays until SOS is switched off.
			player.setLooping(true);
			player.start();
		} else if (!isSOSOn) {
			// The task and player here are the ones set by the branch above when SOS was switched
			// on.
			sosBlinkTask.cancel(true);
			sosBlinkTask = null;
			player.stop();
			player.release();
			player = null;
		}

	}

	/**
	 * Stummschalten bzw. die Ton wird wieder hergestellt, abhängig vom
	 * Soundbutton. Die ausgewählte Einstellung wird wiederhergestellt.
	 * 
	 * 
	 */
	private void switchSOSSound() {
		// Reads isSoundOn before it is toggled: on means mute now, off means back to full volume.
		// Acts only while SOS plays.
		if (isSoundOn && player != null && isSOSOn) {
			player.setVolume(0.0f, 0.0f);
		} else if (!isSoundOn && player != null && isSOSOn) {
			player.setVolume(1.0f, 1.0f);
		}
	}

	/**
	 * Blinks the LED on a background thread so the UI thread is not blocked. cancel(true)
	 * interrupts a sleep and ends the loop via InterruptedException.
	 */
	private class SOSBlinkTask extends AsyncTask<Void, Void, Void> {

		private volatile boolean running;
		private final Camera.Parameters cameraParameters;

		public SOSBlinkTask() {
			cameraParameters = camera.getParameters();
		}

		@Override
		protected Void doInBackground(Void... params) {
			running = true;
			try {
				// wenn Lampe an ist
				if (camera.getParameters().getFlashMode()
						.equals(flashMode)) {
					// dann wird auf Modus "aus" geschaltet
					cameraParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					// If the light was on, it is switched off first and blinks three long times.
					camera.setParameters(cameraParameters);

					// dreifaches blinken
					threeTimesBlinking(1000);
				}
				// One cycle is three short flashes, 1000 ms pause, three long flashes, 1000 ms
				// pause, three short flashes, then 2200 ms. That makes 1750 + 1000 + 5000 + 1000 +
				// 1750 + 2200 = 12700 ms.
				while (running) {
					// dreifaches blinken
					threeTimesBlinking(350);

					Thread.sleep(1000);

					threeTimesBlinking(1000);

					Thread.sleep(1000);

					threeTimesBlinking(350);

					Thread.sleep(2200);
				}
			} catch (InterruptedException e) {
			}

			return null;
		}

		/**
		 * in dem Fall wird der Blinkt Task gestoppt.
		 * 
		 * 
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Stops the loop and restores the torch, or turns the LED off.
			running = false;
			if (isTorchOn) {
				cameraParameters.setFlashMode(flashMode);
			} else {
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			// nach onPause ist die Kamera freigegeben
			if (camera != null) {
				camera.setParameters(cameraParameters);
			}
		}

		/**
		 * dreimal den flash mode hin und her setzen.
		 * 
		 * @param time
		 *            Zeit in der das Licht blinken soll
		 * @throws InterruptedException	
		 */
		private void threeTimesBlinking(int time) throws InterruptedException {
			// Sleeps five times per call, on, off, on, off, on, with no pause after the third
			// flash, e.g. 350 gives 1750 ms. The LED is switched on only while running.
			for (int i = 0; i < 3; i++) {
				cameraParameters.setFlashMode(flashMode);
				if (running)
					camera.setParameters(cameraParameters);
				Thread.sleep(time);

				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
				if (running) {
					if (i < 2)
						Thread.sleep(time);
				}
			}
		}
	}

}
