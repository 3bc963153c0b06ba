/*
 * Plays four fixed sound effects on a background thread. Each Audio loads a WAV file fully into a
 * byte array once, then opens a fresh Clip from it per play. Callers queue sounds with playSound,
 * which wakes the thread; run keeps waiting for the queue to fill and plays everything in it. With
 * play false the thread is never started and requests are dropped.
 */
import java.io.File;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

class SoundPlayer extends Thread {

	Audio appleSound, turnSound, levelDoneSound, dieSound;
	
	private ConcurrentLinkedDeque<Audio> toPlay;
	
	boolean play;
	
	private class Audio{
		private AudioInputStream audioInputStream;
		private AudioFormat af;
		private byte[] audio;
		private int size;
		Clip[] clip;
		private DataLine.Info info;
		private int playNr = 0;
		
		public Audio(String url){
			
			clip = new Clip[10];
			
			try{
				audioInputStream = AudioSystem.getAudioInputStream(new File(url));
			
				af = audioInputStream.getFormat();
				// Bytes to hold the whole file, e.g. 4-byte frames times 22050 frames gives 88200.
				size = (int) (af.getFrameSize() * audioInputStream.getFrameLength());
				audio = new byte[size];
				info = new DataLine.Info(Clip.class, af, size);

				audioInputStream.read(audio, 0, size);
				audioInputStream.close();
			}
			catch(Exception e){
				System.out.println("SoundPlayer: " + url + ": " + e.getMessage());
			}
			
		}
		
		public void play(){
			
			try {
				
				if(clip[playNr] != null){
					clip[playNr].close();
				}
				clip[playNr] = (Clip) AudioSystem.getLine(info);
				clip[playNr].open(af, audio, 0, size);
				clip[playNr].start();
				
				// Ten clips are cycled, so up to ten plays of one sound overlap; the eleventh
				// closes the first.
				playNr = (playNr+1)%10;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	public SoundPlayer(boolean p){

		play = p;
				
		try{
			appleSound = new Audio("sounds/apple.wav");
			turnSound = new Audio("sounds/turn.wav");
			levelDoneSound = new Audio("sounds/levelDone.wav");
			dieSound = new Audio("sounds/die.wav");
			
		}
		catch(Exception e){
			System.out.println("SoundPlayer: " + e.getMessage());
		}
		
		toPlay = new ConcurrentLinkedDeque<Audio>();
		
		if(play) start();
		
	}

	@Override
	public void run(){
		
		while(play){
			playSounds();
		}
		
	}
	
	private void playSounds(){	
		
		if(!play) return;
		
		waitForSounds();
		
		try{
			while(!toPlay.isEmpty()){
				toPlay.poll().play();
			}
		}
		catch(Exception e){
			System.out.println("SoundPlayer: " + e.getMessage());
		}
		
	}
	
	private synchronized void waitForSounds(){
		try{
			// The empty check and wait run under the same lock that playSound holds while adding
			// and notifying, so a sound queued between them cannot be missed.
			if(toPlay.isEmpty()) wait();
		}
		catch(Exception e){}
	}
	
	public synchronized void playSound(Audio sound){
		if(!play) return;
		toPlay.addLast(sound);
		notify();
	}
	
}
