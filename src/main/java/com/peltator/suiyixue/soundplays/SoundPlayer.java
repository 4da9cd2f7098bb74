/*
 * Plays one audio source at a time through a MediaPlayer that start(String) creates on first use,
 * then resets and prepares synchronously before playing. pause(), start(), isPlay and
 * getCurrentPosition act only while a player exists, and the last two return false or 0 otherwise.
 * stop() and onCompletion release the player and null the field, so the next start(String) builds
 * a new one.
 */
package com.peltator.suiyixue.soundplays;

import android.media.MediaPlayer;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public MediaPlayer mediaPlayers = null;


	/*
	 * 开始播放音频
	 */
	public void start(String audioadress) {
		if (mediaPlayers == null) {
			mediaPlayers = new MediaPlayer();
			
		}
		// Resetting returns a reused player to the idle state, which setDataSource requires before
		// a new source is set.
		mediaPlayers.reset();

		try {
			mediaPlayers.setDataSource(audioadress);
			mediaPlayers.prepare();
			mediaPlayers.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*
	 * 是否正在播放音乐
	 */
	public boolean isPlay(){
		if (mediaPlayers!=null) {
			return mediaPlayers.isPlaying();
		}
		return false;
		
	}

	/*
	 * 停止播放音频
	 */
	public void stop() {
		if (mediaPlayers != null) {
			mediaPlayers.stop();
			mediaPlayers.release();
			mediaPlayers = null;
		}

	}

	/*
	 * 暂停播放当前的音频
	 */
	public void pause() {
		if (mediaPlayers != null)
			mediaPlayers.pause();
	}

	/*
	 * 继续播放音频
	 */
	public void start() {
		if (mediaPlayers != null) {
			mediaPlayers.start();
		}
		
	}
	/*
	 * 获取当前播放进度，方便拖动播放进度
	 */
	public int getCurrentPosition(){
		if (mediaPlayers != null){
			return	mediaPlayers.getCurrentPosition();
		}else{
			return 0;
		}
	}
	

	
	/*
	 * 播放完成时入口，做相应的处理
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayers.stop();
		mediaPlayers.release();
		mediaPlayers = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaPlayers.reset();
		
		return false;

	}
	/*
	 * 获取当前音乐时长,返回的是字符串方法
	 */
	public String getMusicTimeStr(){
		int musicTime=mediaPlayers.getDuration()/1000;
		// Seconds are not zero-padded: a 125000 ms duration gives 125 s and the string "2:5".
		return musicTime/60+":"+musicTime%60;
		
	}
	/*
	 * 获取当前音乐时长.返回的是int类型
	 */
	public int getMusicTimeInt(){
		return mediaPlayers.getDuration()/1000;
		
	}

}
