/*
 * Tests the flashlight screen. Without a camera flash it shows a dialog that finishes the
 * activity. With one, the torch and SOS buttons drive the camera's flash mode and a looping sound
 * player; pausing releases both, and resuming restores whatever was running. The activity's
 * private camera, player and sosBlinkTask fields are read by reflection and read again after each
 * resume, since pause releases the earlier ones. The FlashCamera shadow gives the camera a defined
 * starting flash mode, so the switch between torch and off can be seen.
 */
package de.zenbeno.auto;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import de.zenbeno.auto.activities.FlashlightActivity;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

	private FlashlightActivity activity;

	/** Wheel position 4 from the app's start, on a device with or without a flash. */
	private ActivityController<FlashlightActivity> open(boolean flash) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		ActivityController<FlashlightActivity> controller = feature(4, FlashlightActivity.class);
		activity = controller.get();
		return controller;
	}

	/** SOS blinks: the flash goes on, then off again. */
	private static void assertBlinks(Camera camera) throws InterruptedException {
		// Polls the flash mode every 5 ms for at most 5 seconds. on latches once torch has been
		// read, and offAgain turns true only at an off reading after that, which ends the loop. An
		// off reading before the first torch does not count, so a flash that never lights fails
		// the assertion after the 5 seconds.
		boolean on = false, offAgain = false;
		for (long end = System.currentTimeMillis() + 5000; !offAgain && System.currentTimeMillis() < end; Thread.sleep(5)) {
			String mode = camera.getParameters().getFlashMode();
			on |= FLASH_MODE_TORCH.equals(mode);
			offAgain = on && FLASH_MODE_OFF.equals(mode);
		}
		assertTrue("SOS blinks", offAgain);
	}

	@Test
	public void withoutFlashTheDialogClosesTheScreen() throws Exception {
		open(false);
		assertEquals(activity.getString(R.string.torch_dlg_message), message());
		assertFalse(activity.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = FlashCamera.class)
	public void torchAndSosWithItsSoundThenLeavingReleasesCameraAndPlayer() throws Exception {
		// the player knows one sound: sos_audio_new.wav
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		AssetFileDescriptor sos = RuntimeEnvironment.getApplication().getAssets().openFd("sos_audio_new.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sos.getFileDescriptor(), sos.getStartOffset(), sos.getLength()),
				new ShadowMediaPlayer.MediaInfo());
		ActivityController<FlashlightActivity> controller = open(true);
		// Taken only after open, because the activity has opened its camera by then.
		Camera camera = ReflectionHelpers.getField(activity, "camera");

		// The switch turns the torch on, and the next press of the switch turns it off again.
		click(activity, R.id.imgbtn_switch);
		assertEquals(FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		controller.pause(); // leaving frees the camera for other apps; the torch is lit again on coming back
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		camera = ReflectionHelpers.getField(activity, "camera");
		assertEquals(FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		click(activity, R.id.imgbtn_switch);
		assertEquals(FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		click(activity, R.id.imgbtn_sos);
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		// STARTED together with looping shows that the SOS sound plays without pause for as long
		// as SOS runs.
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		assertBlinks(camera);
		controller.pause(); // SOS stops with the camera and starts again on coming back
		// Cancelling the blink task and moving the player to END both show that pause stops SOS
		// completely.
		assertTrue(((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(activity, "sosBlinkTask")).isCancelled());
		assertEquals(State.END, shadowOf(player).getState());
		controller.resume();
		camera = ReflectionHelpers.getField(activity, "camera");
		player = ReflectionHelpers.getField(activity, "player");
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertBlinks(camera);
		click(activity, R.id.imgbtn_sound);
		// The sound button mutes by setting the volume to 0 and restores it to 1, while SOS keeps
		// running; the left channel stands for both.
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		click(activity, R.id.imgbtn_sound);
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

		click(activity, R.id.imgbtn_sos);
		assertEquals(State.END, shadowOf(player).getState()); // stopped and released

		// With SOS off, this pause still releases the camera.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/** A camera with a flash: its flash mode starts off (Robolectric's camera reports none). */
	@Implements(Camera.class)
	public static class FlashCamera extends ShadowCamera {
		/**
		 * Only a null mode is replaced by off, so a torch mode the activity has set through
		 * setParameters is reported back unchanged.
		 */
		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			if (parameters.getFlashMode() == null) {
				parameters.setFlashMode(FLASH_MODE_OFF);
			}
			return parameters;
		}
	}
}
