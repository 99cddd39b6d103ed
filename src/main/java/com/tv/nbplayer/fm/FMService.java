/*
 * Base for a floating-window service that controls radio playback. Static helpers build an action
 * intent, store it in a shared static field and start the service, showing or hiding the window
 * where needed. onStartCommand maps each action to an abstract hook that a subclass implements.
 * The service returns START_STICKY, and a restart with a null intent calls restartFm if a command
 * was received before.
 */
package com.tv.nbplayer.fm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.tv.nbplayer.bean.FMNodesBean;

import wei.mark.standout.StandOutWindow;

public abstract class FMService extends StandOutWindow {

	/**
	 * Extra keys and action names shared by the static helpers and onStartCommand.
	 */
	public static final String PLAY_FMNodesBean = "PLAY_FMNodesBean";
	public static final String PLAY_POSITION = "PLAY_POSITION";
	public static final String PLAY_TYPE = "PLAY_TYPE";
	public static final String PLAY_TYPE_LIVE = "PLAY_TYPE_LIVE";
	public static final String PLAY_TYPE_BACK = "PLAY_TYPE_BACK";
	public static final String ACTION_PLAY = "ACTION_PLAY";
	public static final String ACTION_PAUSE = "ACTION_PAUSE";
	public static final String ACTION_RESUME = "ACTION_RESUME";
	public static final String ACTION_STOP = "ACTION_STOP";
	public static final String ACTION_SEEK="ACTION_SEEK";
	
	/**
	 * The last intent built by any helper, shared by all subclasses, and used by stopService.
	 */
	public static Intent intent;
	private boolean isPlay = false;

	
	/**
	 * Shows the window under DEFAULT_ID, then sends ACTION_PLAY with the bean as a serializable
	 * extra and a type string such as PLAY_TYPE_LIVE.
	 */
	public static void play(Context context, Class<? extends FMService> cls, FMNodesBean nodesBean, String type) {
		StandOutWindow.show(context, cls, DEFAULT_ID);
		intent = new Intent(context, cls).setAction(ACTION_PLAY)
				.putExtra(PLAY_FMNodesBean, nodesBean)
				.putExtra(PLAY_TYPE, type)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	public static void pause(Context context, Class<? extends FMService> cls) {
		intent = new Intent(context, cls).setAction(ACTION_PAUSE) .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	public static void resume(Context context, Class<? extends FMService> cls) {
		StandOutWindow.show(context, cls, DEFAULT_ID);
		intent = new Intent(context, cls).setAction(ACTION_RESUME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}
	public static void stop(Context context, Class<? extends FMService> cls) {
		intent = new Intent(context, cls).setAction(ACTION_STOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}
	
	/**
	 * The position travels as an int extra and is read back with a default of 0.
	 */
	public static void seekTo(Context context, Class<? extends FMService> cls, int seekToPosition){
		intent = new Intent(context, cls).setAction(ACTION_SEEK)
				.putExtra(PLAY_POSITION, seekToPosition);
		context.startService(intent);
	}

	public static void finish(Context context, Class<? extends FMService> cls) {
		finish(context, cls, false);
	}
	
	/**
	 * With isStop true, ACTION_STOP is sent before the window is hidden. With false, only the
	 * window is hidden.
	 */
	public static void finish(Context context, Class<? extends FMService> cls, boolean isStop) {
		if(isStop){
			stop(context, cls);
		}
		StandOutWindow.hide(context, cls, DEFAULT_ID);

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			String action = intent.getAction();
			// Set for every delivered intent whatever its action, and never reset here.
			isPlay = true;
			if (ACTION_PLAY.equals(action)) {
				FMNodesBean nodesBean = (FMNodesBean) intent.getSerializableExtra(PLAY_FMNodesBean);
				String type = intent.getStringExtra(PLAY_TYPE);
				// Any current playback is stopped before the new bean starts.
				if(isPlayFm()){
					stopFm();
				}
				playFm(nodesBean, type);
			} else if (ACTION_PAUSE.equals(action)) {
				pauseFm();
			} else if (ACTION_RESUME.equals(action)) {
				resumeFm();
			} else if (ACTION_STOP.equals(action)){
				stopFm();
			}else if(ACTION_SEEK.equals(action)){
				int seekToPosition = intent.getIntExtra(PLAY_POSITION, 0);
				seekTo(seekToPosition);
			}
		}else {
			// Restarted by the system after being killed
			if(isPlay){
				restartFm();
			}
		}
		// Asks the system to re-create the service after it is killed, which delivers a null
		// intent to the branch above.
		return Service.START_STICKY;
	}
	
	/**
	 * Stops the service using the last stored intent, and does nothing if no helper has run yet.
	 */
	public static void stopService(Context context){
		if(intent!=null){
			context.stopService(getCurrentIntent());
		}
	}
	public static Intent getCurrentIntent(){
		return intent;
	}
	protected abstract boolean isPlayFm();

	protected abstract void stopFm();

	protected abstract void playFm(FMNodesBean fmNodesBean, String type);

	protected abstract void pauseFm();

	protected abstract void resumeFm();

	protected abstract int getWindowWidth();

	protected abstract int getWindowHeight();
	
	protected abstract void seekTo(int seekToPosition);

	protected abstract void restartFm();
	
}
